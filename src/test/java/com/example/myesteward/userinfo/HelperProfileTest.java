/*
 * Covers the helper profile reached from the home list's APPLY row: its review-state views, the
 * stored details and photos, the photo preview with saving, re-applying, and switching the app
 * into the RIGHTFRAGMENT 2 mode. Each test starts from a registered user whose application is on
 * the server. The tests then set the server's review outcome, and openProfile waits for the
 * matching status before opening the profile. Status "1" shows the in-review view, "2" the refused
 * view with its reason, and "3" the approved view with the mode switch. Logging out returns
 * RIGHTFRAGMENT to 1.
 */
package com.example.myesteward.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.forhelp.BuZhou_One;
import com.example.myesteward.home.ServiceList;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.users.LoginActivity;
import com.seldatra.myesteward.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The helper profile: its status views, details and photos, the photo preview, re-apply and the helper mode. */
public class HelperProfileTest extends AppTestBase {
	/** Positions in the home list: service list, apply / profile */
	private static final int SERVICES = 1, APPLY = 2;

	/**
	 * Id returned by registerUser; it is used for server reviews and in the expected photo paths.
	 */
	private String userId;

	@Before
	public void appliedUser() {
		// the profile's texts start empty, as in a new process
		SwitchData.hobbyres = "";
		// These fields are static, so a value left by an earlier test would carry into the next
		// profile.
		SwitchData.serviceListres = "";
		// The photo save writes to external storage, so the storage must report itself mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		userId = registerUser("13700137000", "secret1");
		applyOnServer(userId);
	}

	@Test
	public void showsReviewRefusalAndApproval() {
		// Status "1" (in review) shows only the shenhezhong view.
		YizhuanyuanInfoActivity profile = openProfile(login("13700137000", "secret1"), "1");
		assertOnly(profile, R.id.shenhezhong);
		assertEquals("320102199003071239", text(profile, R.id.shenfenzheng_num));
		assertEquals("江苏省南京市玄武区新街口街道中山路1号", text(profile, R.id.tv_home_address));
		assertEquals("3000元--5000元", text(profile, R.id.tv_income_show));
		assertEquals("服务业", text(profile, R.id.tv_business));
		// Each hobby and each service is followed by four spaces.
		assertEquals("旅游    登山    ", text(profile, R.id.tv_hobby_list));
		assertEquals("家政服务    法律服务    ", text(profile, R.id.tv_service_list));
		assertEquals("南京市秦淮区新街口", text(profile, R.id.tv_serviceareas));
		// An empty explanation is shown as "- -".
		assertEquals("- -", text(profile, R.id.tv_llustrate));
		for (int photo : new int[] { R.id.im_headpic, R.id.im_facepic, R.id.im_frontpic, R.id.im_opposite }) {
			ImageView image = (ImageView) profile.findViewById(photo);
			// Each photo counts as loaded once its drawable reports an intrinsic width of 40.
			waitFor("photo from the server", () -> image.getDrawable().getIntrinsicWidth() == 40);
		}

		server.review(userId, false, "照片不清晰");
		// A refusal with a reason. A new home must learn status "2" before the profile shows the
		// refused view.
		profile = openProfile(launch(HomePageActivity.class), "2");
		assertOnly(profile, R.id.shenhe_file);
		assertEquals("照片不清晰", text(profile, R.id.tv_file_reason_show));
		// Re-applying opens BuZhou_One.
		click(profile, R.id.tv_re_apply);
		next(BuZhou_One.class);

		server.review(userId, true, null);
		profile = openProfile(launch(HomePageActivity.class), "3");
		assertOnly(profile, R.id.shenhe_ok);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_yzy_mode).getVisibility());
	}

	@Test
	public void photoPreviewSavesThePhoto() throws IOException {
		server.review(userId, true, null);
		YizhuanyuanInfoActivity profile = openProfile(login("13700137000", "secret1"), "3");
		// im_layout2 and im_layout3 preview 3.png and 4.png. im_layout1 previews 1.png under the
		// server's base URL.
		click(profile, R.id.im_layout2);
		assertTrue(next(ImageviewDetail.class).getIntent().getStringExtra("url").endsWith("/pics/" + userId + "/3.png"));
		click(profile, R.id.im_layout3);
		assertTrue(next(ImageviewDetail.class).getIntent().getStringExtra("url").endsWith("/pics/" + userId + "/4.png"));
		click(profile, R.id.im_layout1);
		ImageviewDetail preview = next(ImageviewDetail.class);
		assertEquals(server.baseUrl() + "/pics/" + userId + "/1.png", preview.getIntent().getStringExtra("url"));
		ImageView image = (ImageView) preview.findViewById(R.id.imageView);
		waitFor("photo", () -> image.getDrawable().getIntrinsicWidth() == 40);

		assertEquals("保存", text(preview, R.id.right_layout));
		click(preview, R.id.right_layout);
		String prefix = "图片已保存到:";
		// The save path is read back from the toast text after the "图片已保存到:" prefix.
		waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MyESteward/ImagePic"), saved.getParentFile());
		// The file must sit in MyESteward/ImagePic on external storage and match png() byte for
		// byte.
		assertArrayEquals(png(), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void photoPreviewReportsAFailedSaveAndClosesItsDialogs() {
		// A URL the server has no image for makes the save fail.
		ImageviewDetail preview = launch(new android.content.Intent(app, ImageviewDetail.class).putExtra("url", server.baseUrl() + "/pics/none.png"));
		click(preview, R.id.right_layout);
		waitFor("failure toast", () -> ShadowToast.showedToast("图片保存失败"));
		// Passes once no shown dialog's decor view is still attached to a window.
		waitFor("dialogs closed", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.getWindow().getDecorView().isAttachedToWindow()));
	}

	@Test
	public void modeSwitchTurnsTheAppIntoHelperModeUntilLogout() {
		server.review(userId, true, null);
		HomePageActivity home = login("13700137000", "secret1");
		YizhuanyuanInfoActivity profile = openProfile(home, "3");
		// The switch finishes the profile and sets RIGHTFRAGMENT to 2. The needs tab title then
		// changes to "需求记录".
		click(profile, R.id.tv_yzy_mode);
		waitFor("helper mode", profile::isFinishing);
		assertEquals(2, MyEstwardsApp.RIGHTFRAGMENT);

		click(home, R.id.tv_bt2);
		waitFor("needs tab in helper mode", () -> text(home, R.id.tv_title).equals("需求记录"));
		click(home, R.id.tv_bt1);
		clickItem((ListView) home.findViewById(R.id.lv_list), SERVICES);
		GridView services = (GridView) next(ServiceList.class).findViewById(R.id.gv);
		// In this mode the grid has 11 cells and none with id 23, as in PublishTest.
		assertEquals(11, services.getAdapter().getCount());
		for (int i = 0; i < services.getAdapter().getCount(); i++) {
			assertFalse(((MapBean) services.getAdapter().getItem(i)).getId() == 23);
		}
		// in helper mode the profile offers no switch
		assertEquals(View.GONE, openProfile(home, "3").findViewById(R.id.tv_yzy_mode).getVisibility());

		click(home, R.id.account);
		// Logging out through the account screen opens LoginActivity and resets RIGHTFRAGMENT to
		// 1. The next login therefore shows the user-mode title.
		click(next(MyAccountActivity.class), R.id.go_login);
		next(LoginActivity.class);
		assertEquals(1, MyEstwardsApp.RIGHTFRAGMENT);
		HomePageActivity again = login("13700137000", "secret1");
		click(again, R.id.tv_bt2);
		waitFor("needs tab in user mode", () -> text(again, R.id.tv_title).equals("我的需求"));
	}

	@Test
	public void modeSwitchWithServerDownEndsTheWait() {
		server.review(userId, true, null);
		YizhuanyuanInfoActivity profile = openProfile(login("13700137000", "secret1"), "3");
		// The server stops after the profile has loaded, so only the switch request fails.
		server.stop();
		click(profile, R.id.tv_yzy_mode);
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The progress dialog appears and must hide after the failure, leaving RIGHTFRAGMENT at 1.
		waitFor("progress hidden", () -> !wait.isShowing());
		assertEquals(1, MyEstwardsApp.RIGHTFRAGMENT);
	}

	/** The profile as the home's apply entry opens it, once the home has learnt the application's status. */
	private YizhuanyuanInfoActivity openProfile(HomePageActivity home, String status) {
		// The home fetches the status in the background, so this waits for the "user" preference
		// to hold the expected status before tapping APPLY. It then waits until the name view
		// shows the registered name.
		waitFor("status " + status, () -> status.equals(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("status", null)));
		clickItem((ListView) home.findViewById(R.id.lv_list), APPLY);
		YizhuanyuanInfoActivity profile = next(YizhuanyuanInfoActivity.class);
		waitFor("details", () -> text(profile, R.id.tv_user_show).equals("张三"));
		return profile;
	}

	private static void assertOnly(YizhuanyuanInfoActivity profile, int shown) {
		// The view passed as shown must be VISIBLE, and the other two review views must be GONE.
		for (int view : new int[] { R.id.shenhezhong, R.id.shenhe_file, R.id.shenhe_ok }) {
			assertEquals(view == shown ? View.VISIBLE : View.GONE, profile.findViewById(view).getVisibility());
		}
	}
}
