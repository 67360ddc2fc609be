/*
 * Walks the helper application flow against the test server: JoinActivity, step one (services,
 * note, service address with DingWei for picking places), step two (name, ID card, a four-level
 * area wheel, spinners, hobbies), step three (four photos through a camera or album popup, each
 * uploaded) and Submit. Progress between screens lives in static MyUtils fields, which each step
 * writes once "next" passes and the tests read back, so the @Before method clears them. Results of
 * child screens are handed back with Shadows.receiveResult. Validation tests press "next"
 * repeatedly and expect one toast per bad field, in the screen's own checking order. Tests steer
 * the location fix through the myesteward.location property and clear it in finally or @After.
 */
package com.example.myesteward.forhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.bean.YzyInfoBean;
import com.example.myesteward.userinfo.YizhuanyuanInfoActivity;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.wheel.WheelView;
import com.google.gson.Gson;
import com.seldatra.myesteward.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Applying as a helper: JoinActivity, the three steps and Submit. */
public class ApplyTest extends AppTestBase {
	/** Positions in ChoiceService: 家政服务 (7), 法律服务 (13), 其他 (25) */
	private static final int HOUSEKEEPING = 0, LAW = 1, OTHER = 10;

	/**
	 * Account registered before every test; info() reads the server's copy of this user's
	 * application by it.
	 */
	private String userId;

	/**
	 * Resets the static form state, marks storage mounted, switches spinners to real selection and
	 * registers the account; logging in is left to each test, since some launch screens without a
	 * login.
	 */
	@Before
	public void newUser() {
		// the form's shared fields start empty, as in a new process; the phone has its storage
		MyUtils.lo = 0;
		// li and lo hold latitude and longitude; 0 means no fix, which the location tests assert.
		MyUtils.li = 0;
		MyUtils.city = null;
		MyUtils.dingwei = null;
		MyUtils.shiqu = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a phone, a spinner tells its listener of a selection once it has laid out the selected view
		// (Robolectric's default tells it at once, without a view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		userId = registerUser("13900139000", "secret1");
	}

	/**
	 * Clears the property so later tests get Robolectric's default spinner selection again.
	 */
	@After
	public void fakeSpinnerSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void appliesFromHomeThroughAllSteps() throws IOException {
		HomePageActivity home = login("13900139000", "secret1");
		// Position 2 of the home list is the entry for applying as a helper.
		clickItem((ListView) home.findViewById(R.id.lv_list), 2);
		JoinActivity join = next(JoinActivity.class);
		click(join, R.id.btn_join);

		BuZhou_One one = next(BuZhou_One.class);
		// Step one fills the service address from the location fix asynchronously, so the test
		// waits for it before choosing services.
		waitFor("located address", () -> text(one, R.id.et_address).equals("南京市秦淮区新街口"));
		chooseServices(one, HOUSEKEEPING, LAW);
		click(one, R.id.btn_next);

		BuZhou_Two two = next(BuZhou_Two.class);
		pickArea(two, R.id.ll_sheng, "江苏省");
		pickArea(two, R.id.ll_shi, "南京市");
		pickArea(two, R.id.ll_qu, "玄武区");
		pickArea(two, R.id.ll_homearea, "新街口街道");
		type(two, R.id.et_name, "李四");
		type(two, R.id.et_cardNo, "320102199003071239");
		type(two, R.id.et_detailsarea, "中山路1号");
		((Spinner) two.findViewById(R.id.spn_monthmoney)).setSelection(3);
		((Spinner) two.findViewById(R.id.spn_hangye)).setSelection(8);
		// Hobby positions 0 and 2 reach the server as ids "1" and "3", one above each position;
		// spinner positions 3 and 8 reach it as income "3" and business "8".
		checkHobby(two, 0);
		checkHobby(two, 2);
		click(two, R.id.btn_next);

		BuZhou_Three three = next(BuZhou_Three.class);
		// Camera and album alternate so both ways of getting a photo are uploaded in one run.
		addPhoto(three, R.id.btn_loadfoot, R.id.iv_one, true);
		addPhoto(three, R.id.btn_load2, R.id.iv_two, false);
		addPhoto(three, R.id.btn_zhengload, R.id.iv_three, true);
		addPhoto(three, R.id.btn_fanload, R.id.iv_four, false);
		click(three, R.id.btn_next);

		Submit submit = next(Submit.class);
		// Reaching Submit already stores status "1" in the user preferences and on the server; the
		// Submit button is pressed only further down.
		assertEquals("1", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("status", null));
		YzyInfoBean sent = info();
		assertEquals("1", sent.getStatus());
		assertEquals("李四", sent.getTrueName());
		assertEquals("320102199003071239", sent.getUserCard());
		// The address joins province, city, district, street and detail line with no separators;
		// serviceAreas keeps step one's located address.
		assertEquals("江苏省南京市玄武区新街口街道中山路1号", sent.getAddress());
		assertEquals("南京市秦淮区新街口", sent.getServiceAreas());
		// Ids 7 and 13 belong to the housekeeping and law positions chosen in step one.
		assertEquals(Arrays.asList("7", "13"), sent.getServiceList());
		assertEquals(Arrays.asList("1", "3"), sent.getHobby());
		assertEquals("3", sent.getIncome());
		assertEquals("8", sent.getBusiness());

		click(submit, R.id.btn_next);
		// Submit's button closes every screen of the flow, JoinActivity included, while the home
		// screen that began it stays open.
		for (Activity flow : new Activity[] { join, one, two, three, submit }) {
			assertTrue(flow.getClass().getSimpleName(), flow.isFinishing());
		}
		assertFalse(home.isFinishing());
	}

	@Test
	public void stepOneNeedsServicesNoteAndAddress() {
		login("13900139000", "secret1");
		// Launched straight after login; step one needs no earlier screen.
		BuZhou_One one = launch(BuZhou_One.class);
		waitFor("located address", () -> text(one, R.id.et_address).equals("南京市秦淮区新街口"));
		// later() spaces this press from the previous toast so waitForToast matches the new one.
		later();
		click(one, R.id.btn_next);
		waitForToast("请选择您要提供的服务");

		chooseServices(one, HOUSEKEEPING, LAW, OTHER);
		GridView grid = (GridView) one.findViewById(R.id.gv_item);
		assertEquals(View.GONE, one.findViewById(R.id.ll_show).getVisibility());
		// Chosen services fill the grid in order, followed by one empty add cell.
		assertCells(grid, "家政服务", "法律服务", "其他", "");
		later();
		click(one, R.id.btn_next);
		waitForToast("请填写其他说明");

		// a service's delete mark takes it out; the add cell opens the choice with the others checked
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_del).performClick();
		// Removing cell 1 (法律服务) moves 其他 to position 1 and the add cell to 2, which the click
		// below relies on.
		assertCells(grid, "家政服务", "其他", "");
		clickItem(grid, 2);
		ChoiceService choice = next(ChoiceService.class);
		GridView choices = (GridView) choice.findViewById(R.id.gv);
		// ChoiceService reopens with the remaining services checked, so the removed law service is
		// unchecked.
		assertTrue(((MapBean) choices.getAdapter().getItem(HOUSEKEEPING)).isChecked());
		assertFalse(((MapBean) choices.getAdapter().getItem(LAW)).isChecked());
		assertTrue(((MapBean) choices.getAdapter().getItem(OTHER)).isChecked());
		click(choice, R.id.iv_back);
		// Backing out of the choice leaves the grid with its two services.
		Shadows.shadowOf(one).receiveResult(choice.getIntent(), Activity.RESULT_CANCELED, null);
		assertCells(grid, "家政服务", "其他", "");
		type(one, R.id.et_say, "会修水管");

		// An empty address gets its own toast once services and note pass.
		type(one, R.id.et_address, "");
		later();
		click(one, R.id.btn_next);
		waitForToast("请填写正确的服务地址");

		// DingWei: a suggestion fills the search box, the search lists every match, a match is the address
		click(one, R.id.iv_dingwei);
		DingWei dingwei = next(DingWei.class);
		type(dingwei, R.id.searchkey, "南京");
		waitFor("suggestions", () -> dingwei.findViewById(R.id.fl_all).getVisibility() == View.VISIBLE);
		ListView suggestions = (ListView) dingwei.findViewById(R.id.lv);
		// "南京" gives two suggestions; position 1 is 南京站.
		assertEquals(2, suggestions.getAdapter().getCount());
		clickItem(suggestions, 1);
		assertEquals("南京站", text(dingwei, R.id.searchkey));
		assertEquals(View.GONE, dingwei.findViewById(R.id.fl_all).getVisibility());
		// btn_queding searches the typed key; its result list holds one match.
		click(dingwei, R.id.btn_queding);
		ListView all = (ListView) dingwei.findViewById(R.id.lv_all);
		waitFor("search results", () -> all.getVisibility() == View.VISIBLE);
		assertEquals(1, all.getAdapter().getCount());
		clickItem(all, 0);
		assertTrue(dingwei.isFinishing());
		// Picking the match finishes DingWei and writes the place into step one's address field.
		Shadows.shadowOf(one).receiveResult(dingwei.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("南京站", text(one, R.id.et_address));

		click(one, R.id.btn_next);
		next(BuZhou_Two.class);
		// Passing step one stores the place prefixed with its city and district in dingwei, the
		// note in other_say and the place's latitude and longitude in li and lo.
		assertEquals("南京市玄武区南京站", MyUtils.dingwei);
		assertEquals("会修水管", MyUtils.other_say);
		assertEquals(32.0943, MyUtils.li, 1e-9);
		assertEquals(118.8028, MyUtils.lo, 1e-9);

		// DingWei's own location fix gives the located address again
		click(one, R.id.iv_dingwei);
		DingWei again = next(DingWei.class);
		// ll_center asks DingWei for a fresh fix, which closes it and puts the located address
		// back into step one; shiqu stays null.
		click(again, R.id.ll_center);
		waitFor("located", again::isFinishing);
		Shadows.shadowOf(one).receiveResult(again.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("南京市秦淮区新街口", text(one, R.id.et_address));
		assertEquals(null, MyUtils.shiqu);
	}

	@Test
	public void stepTwoFillsAnEarlierApplicationFromItsStreetCode() {
		// Seeds an earlier application for this user; step two loads it and fills its fields from
		// it.
		applyOnServer(userId);
		login("13900139000", "secret1");
		BuZhou_Two two = launch(BuZhou_Two.class);
		waitFor("earlier application", () -> text(two, R.id.et_name).equals("张三"));
		assertEquals("320102199003071239", text(two, R.id.et_cardNo));
		assertEquals("江苏省", text(two, R.id.tv_sheng));
		assertEquals("南京市", text(two, R.id.tv_shi));
		assertEquals("玄武区", text(two, R.id.tv_qu));
		assertEquals("新街口街道", text(two, R.id.tv_jiedao));
		assertEquals("中山路1号", text(two, R.id.et_detailsarea));
		assertEquals(3, ((Spinner) two.findViewById(R.id.spn_monthmoney)).getSelectedItemPosition());

		// the codes parsed from 320102001 ask for the province's cities and the district's streets
		WheelView wheel = (WheelView) two.findViewById(R.id.wheelview);
		// The first two digits, 32, pick the province's cities and the first six, 320102, the
		// district's streets; the child counts 2 and 3 pin down which list the wheel holds.
		click(two, R.id.ll_shi);
		waitFor("cities of 32", () -> indexOf(wheel, "苏州市") == 1 && wheel.getChildCount() == 2);
		// Cancelling the wheel keeps the loaded street 新街口街道.
		click(two, R.id.btn_quxiao);
		click(two, R.id.ll_homearea);
		waitFor("streets of 320102", () -> indexOf(wheel, "玄武门街道") == 2 && wheel.getChildCount() == 3);
		click(two, R.id.btn_quxiao);
		assertEquals("新街口街道", text(two, R.id.tv_jiedao));

		click(two, R.id.btn_next);
		next(BuZhou_Three.class);
		// Passing step two stores the street code in areaId, the joined area names in area_name,
		// the income position in mouseMoneyId and the hobby ids comma-joined in hobbyId.
		assertEquals("320102001", MyUtils.areaId);
		assertEquals("江苏省南京市玄武区新街口街道", MyUtils.area_name);
		assertEquals("3", MyUtils.mouseMoneyId);
		assertEquals("1,3", MyUtils.hobbyId);
	}

	@Test
	public void stepTwoChecksEachFieldInTurn() {
		login("13900139000", "secret1");
		BuZhou_Two two = launch(BuZhou_Two.class);
		// Each expectToast presses "next" with one more field fixed; the toast names the first
		// field still failing, so these lines follow the screen's checking order.
		expectToast(two, "请输入姓名");
		type(two, R.id.et_name, "LiSi");
		// Latin letters fail the Chinese-name rule.
		expectToast(two, "请填写正确的中文姓名");
		type(two, R.id.et_name, "李四");
		expectToast(two, "请输入身份证号");
		type(two, R.id.et_cardNo, "110105194912310029");
		expectToast(two, "身份证格式不正确");
		// an upper-case X passes, as the number is checked in lower case
		type(two, R.id.et_cardNo, "11010519491231002X");
		expectToast(two, "请选择所在省");
		pickArea(two, R.id.ll_sheng, "北京市");
		pickArea(two, R.id.ll_shi, "北京市");
		pickArea(two, R.id.ll_qu, "西城区");
		pickArea(two, R.id.ll_homearea, "新街口街道");
		expectToast(two, "请填写详细地址");
		// A leading space is refused; the next value fails on the full-width comma, which is
		// outside the allowed characters, while the final value's "#" passes.
		type(two, R.id.et_detailsarea, " 西直门内大街1号");
		expectToast(two, "详细地址不能以空格开始和结尾");
		type(two, R.id.et_detailsarea, "西直门内大街1号，2栋");
		expectToast(two, "最多可输入50位中文英文数字和*#-");
		type(two, R.id.et_detailsarea, "西直门内大街1号2栋#301");
		click(two, R.id.btn_next);
		next(BuZhou_Three.class);
		// The card number is kept as typed, upper-case X included; with no spinner selection
		// mouseMoneyId is "0", and with no hobby checked hobbyId is empty.
		assertEquals("11010519491231002X", MyUtils.cardNo);
		assertEquals("110102003", MyUtils.areaId);
		assertEquals("0", MyUtils.mouseMoneyId);
		assertEquals("", MyUtils.hobbyId);
	}

	@Test
	public void higherAreaChoiceClearsLowerOnes() {
		login("13900139000", "secret1");
		BuZhou_Two two = launch(BuZhou_Two.class);
		later();
		// Opening the city wheel before a province is chosen only shows a toast.
		click(two, R.id.ll_shi);
		waitForToast("请先选择省");
		type(two, R.id.et_name, "李四");
		type(two, R.id.et_cardNo, "320102199003071239");
		type(two, R.id.et_detailsarea, "中山路1号");
		pickArea(two, R.id.ll_sheng, "江苏省");
		pickArea(two, R.id.ll_shi, "南京市");
		pickArea(two, R.id.ll_qu, "玄武区");
		pickArea(two, R.id.ll_homearea, "新街口街道");

		// Changing the district clears the street, so "next" then asks for the street.
		pickArea(two, R.id.ll_qu, "秦淮区");
		assertArea(two, "江苏省", "南京市", "秦淮区", "");
		later();
		click(two, R.id.btn_next);
		waitForToast("请选择所在街道");

		pickArea(two, R.id.ll_homearea, "夫子庙街道");
		// Changing the city clears both district and street.
		pickArea(two, R.id.ll_shi, "苏州市");
		assertArea(two, "江苏省", "苏州市", "", "");
		later();
		click(two, R.id.btn_next);
		waitForToast("请选择所在区");

		pickArea(two, R.id.ll_qu, "姑苏区");
		// Changing the province clears all three levels below; the lower wheels then show toasts
		// for the missing higher levels.
		pickArea(two, R.id.ll_sheng, "浙江省");
		assertArea(two, "浙江省", "", "", "");
		later();
		click(two, R.id.btn_next);
		waitForToast("请选择所在市");
		later();
		click(two, R.id.ll_qu);
		waitForToast("请先选择省市");
		later();
		click(two, R.id.ll_homearea);
		waitForToast("请先选择省市区");

		pickArea(two, R.id.ll_shi, "杭州市");
		pickArea(two, R.id.ll_qu, "西湖区");
		pickArea(two, R.id.ll_homearea, "西溪街道");
		click(two, R.id.btn_next);
		next(BuZhou_Three.class);
		assertEquals("330106002", MyUtils.areaId);
		assertEquals("浙江省杭州市西湖区西溪街道", MyUtils.area_name);
	}

	@Test
	public void submitWaitsForAllFourPhotos() throws IOException {
		login("13900139000", "secret1");
		BuZhou_Three three = launch(BuZhou_Three.class);
		later();
		click(three, R.id.btn_next);
		// Photos are demanded in slot order (hand-held ID, face, ID front, ID back); each press of
		// "next" names the first one missing.
		waitForToast("请上传手持身份证头部照");

		// the popup's cancel closes it without a photo, and an empty slot opens no preview
		click(three, R.id.btn_loadfoot);
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		// The popup's cancel entry closes it without starting any request.
		popup.getContentView().findViewById(R.id.camera_cancel_tv).performClick();
		assertFalse(popup.isShowing());
		click(three, R.id.iv_one);
		// A null next activity shows that tapping an empty slot starts nothing.
		assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());

		addPhoto(three, R.id.btn_loadfoot, R.id.iv_one, true);
		later();
		click(three, R.id.btn_next);
		waitForToast("请上传清晰的脸部正面照");
		addPhoto(three, R.id.btn_load2, R.id.iv_two, false);
		later();
		click(three, R.id.btn_next);
		waitForToast("请上传身份证正面照");
		addPhoto(three, R.id.btn_zhengload, R.id.iv_three, true);
		later();
		click(three, R.id.btn_next);
		waitForToast("请上传身份证反面照");
		// With three of four photos the server still holds isOK 0.
		assertEquals(0, info().getIsOK());

		// a tap on an uploaded photo shows it large
		click(three, R.id.iv_two);
		PhotoDetails details = next(PhotoDetails.class);
		Drawable shown = ((ImageView) details.findViewById(R.id.iv_show)).getDrawable();
		// The preview is checked by size: 40 by 30 pixels, the photo written by png().
		assertEquals(40, shown.getIntrinsicWidth());
		assertEquals(30, shown.getIntrinsicHeight());
	}

	@Test
	public void submitRecordsTheApplicationAndItsButtonsCloseTheFlow() {
		// JoinActivity is launched first so the test can see Submit's buttons closing it too.
		JoinActivity join = launch(JoinActivity.class);
		// Launching Submit on its own, with no earlier steps, records status "1".
		Submit submit = launch(Submit.class);
		assertEquals("1", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("status", null));
		click(submit, R.id.tv_ziliao);
		YizhuanyuanInfoActivity profile = next(YizhuanyuanInfoActivity.class);
		// tv_ziliao opens the profile with intentflag "1" and closes the flow.
		assertEquals("1", profile.getIntent().getStringExtra("intentflag"));
		assertTrue(join.isFinishing());
		assertTrue(submit.isFinishing());

		Submit again = launch(Submit.class);
		click(again, R.id.tv_see);
		// tv_see sets MyUtils.record to 6 and closes Submit and the profile opened before.
		assertEquals(6, MyUtils.record);
		assertTrue(again.isFinishing());
		assertTrue(profile.isFinishing());

		// a flow that began at registration ends on the home screen
		MyUtils.ISRegister = 1;
		Submit fromRegistration = launch(Submit.class);
		click(fromRegistration, R.id.iv_back);
		next(HomePageActivity.class);
		assertTrue(fromRegistration.isFinishing());
	}

	@Test
	public void stepOneWithoutAnAddressForTheFixKeepsNoLocation() {
		System.setProperty("myesteward.location", "0,0"); // far from every place: no address
		// Cleared in finally so a failed wait cannot leak the location into other tests.
		try {
			launch(BuZhou_One.class);
			// With no address for the fix, step one shows an alert dialog and leaves lo at 0.
			waitFor("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			System.clearProperty("myesteward.location");
		}
		assertEquals(0.0, MyUtils.lo, 0);
	}

	@Test
	public void stepOneClosedBeforeTheFixTakesNoLocation() {
		// The whole lifecycle runs to destroy before the main looper runs anything queued; idling
		// afterwards lets a late fix arrive, which must leave MyUtils unset.
		Robolectric.buildActivity(BuZhou_One.class).create().start().resume().pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.0, MyUtils.lo, 0);
		assertEquals(null, MyUtils.city);
	}

	@Test
	public void dingWeiKeepsTheLocationWhenTheFixFails() {
		// Values from an earlier fix, which a failed fix must leave as they are.
		MyUtils.city = "南京市";
		MyUtils.lo = 118.7844;
		DingWei dingwei = launch(DingWei.class);
		// Set after launch so it applies to the fix asked for through ll_center; "none" gives a
		// failed fix, whereas "0,0" gives a fix with no address.
		System.setProperty("myesteward.location", "none");
		try {
			click(dingwei, R.id.ll_center);
			waitForToast("定位失败，请手动输入地址");
		} finally {
			System.clearProperty("myesteward.location");
		}
		assertEquals("南京市", MyUtils.city);
		assertEquals(118.7844, MyUtils.lo, 0);
		// DingWei stays open after the toast for manual input.
		assertFalse(dingwei.isFinishing());
	}

	@Test
	public void photoGoesToItsSlotThoughAnotherButtonIsTappedDuringItsUpload() throws IOException {
		login("13900139000", "secret1");
		BuZhou_Three three = launch(BuZhou_Three.class);
		ImageView one = (ImageView) three.findViewById(R.id.iv_one), two = (ImageView) three.findViewById(R.id.iv_two);
		// The starting drawables, compared by identity to notice the first change in either slot.
		Drawable before = one.getDrawable(), empty = two.getDrawable();
		click(three, R.id.btn_loadfoot);
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.open_camera).performClick();
		Intent request = Shadows.shadowOf(app).getNextStartedActivity();
		Files.write(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png());
		Shadows.shadowOf(three).receiveResult(request, Activity.RESULT_OK, null);
		// Slot two's button is tapped while slot one's photo is still being uploaded.
		click(three, R.id.btn_load2);
		// The wait ends on a change in either slot, so a photo put in the wrong slot fails the
		// check below instead of timing out.
		waitFor("upload of the photo", () -> one.getDrawable() != before || two.getDrawable() != empty);
		assertEquals(empty, two.getDrawable());
		// Opening the preview from slot one shows the photo landed there.
		click(three, R.id.iv_one);
		next(PhotoDetails.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: no bitmap without a readable file
	public void albumPhotoWithoutAFileIsRefused() {
		BuZhou_Three three = launch(BuZhou_Three.class);
		click(three, R.id.btn_load2);
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image).performClick();
		Intent request = Shadows.shadowOf(app).getNextStartedActivity();
		Shadows.shadowOf(three).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.cloud/photos/1")));
		// Refused with a toast; slot two stays empty, so tapping it starts nothing.
		waitForToast("图片读取失败，请重新选择");
		click(three, R.id.iv_two);
		assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
	}

	/** Picks the services at these positions of ChoiceService and returns to step 1 with them. */
	private void chooseServices(BuZhou_One one, int... positions) {
		click(one, R.id.tv_gochoice);
		ChoiceService choice = next(ChoiceService.class);
		for (int position : positions) {
			clickItem((GridView) choice.findViewById(R.id.gv), position);
		}
		click(choice, R.id.tv_qd);
		assertTrue(choice.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so it is
		// delivered here with no data, matched by the choice's own intent.
		Shadows.shadowOf(one).receiveResult(choice.getIntent(), Activity.RESULT_CANCELED, null);
	}

	/** Opens the wheel of an area row, drags the named area into the middle and confirms it. */
	private static void pickArea(BuZhou_Two two, int row, String area) {
		WheelView wheel = (WheelView) two.findViewById(R.id.wheelview);
		// The first row before opening; a different first row shows the wheel has been refilled
		// for this level.
		View shown = wheel.getChildAt(0);
		click(two, row);
		waitFor("wheel with " + area, () -> wheel.getChildAt(0) != shown && indexOf(wheel, area) >= 0);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the new rows
		int index = indexOf(wheel, area);
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// Dragging up by index rows brings that row to the middle: with rows 40 high and index 2,
		// the drag goes from y to y - 80.
		float to = y - index * wheel.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		// Down, move and up events 50 ms apart form the drag; the assertion checks the wheel
		// settled on the wanted row.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
		assertEquals(index, wheel.getSelectedItemPosition());
		// Confirming hides the wheel panel rl_bot.
		click(two, R.id.btn_queding);
		assertEquals(View.GONE, two.findViewById(R.id.rl_bot).getVisibility());
	}

	private static void assertCells(GridView grid, String... names) {
		// The count includes the trailing add cell, the only cell with an empty name.
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
			// the add cell has no delete mark
			assertEquals(names[i].isEmpty() ? View.GONE : View.VISIBLE, cell.findViewById(R.id.iv_del).getVisibility());
		}
	}

	/** Presses "next" a moment after the last toast and expects this toast. */
	private static void expectToast(BuZhou_Two two, String toast) {
		later();
		click(two, R.id.btn_next);
		waitForToast(toast);
	}

	private static void assertArea(BuZhou_Two two, String province, String city, String district, String street) {
		assertEquals(province, text(two, R.id.tv_sheng));
		assertEquals(city, text(two, R.id.tv_shi));
		assertEquals(district, text(two, R.id.tv_qu));
		assertEquals(street, text(two, R.id.tv_jiedao));
	}

	/**
	 * Searches only the wheel's current child views; returns -1 when the area is not among them.
	 */
	private static int indexOf(WheelView wheel, String area) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (((TextView) wheel.getChildAt(i)).getText().toString().equals(area)) {
				return i;
			}
		}
		return -1;
	}

	private static void checkHobby(BuZhou_Two two, int position) {
		GridView hobbies = (GridView) two.findViewById(R.id.gv);
		// Uses laid-out child views, so the position must be a cell currently shown; the radio
		// button is clicked, not the cell.
		hobbies.getChildAt(position).findViewById(R.id.radioButton1).performClick();
	}

	/** Gets a photo for a slot through the popup, from the camera or the album, and waits until it is uploaded and shown. */
	private void addPhoto(BuZhou_Three three, int button, int slot, boolean camera) throws IOException {
		click(three, button);
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The camera or album entry starts the capture or pick request read below.
		popup.getContentView().findViewById(camera ? R.id.open_camera : R.id.pick_image).performClick();
		Intent request = Shadows.shadowOf(app).getNextStartedActivity();
		Intent result = null;
		File photo;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// The camera writes to the file named in EXTRA_OUTPUT, so the photo is put there
			// before the result is returned.
			photo = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
			// A cache file named after the button id keeps album photos of different slots apart;
			// its file URI is returned as the picked data.
			photo = new File(app.getCacheDir(), "album" + button + ".png");
			result = new Intent().setData(Uri.fromFile(photo));
		}
		Files.write(photo.toPath(), png());
		ImageView image = (ImageView) three.findViewById(slot);
		Drawable before = image.getDrawable();
		// The upload is done when the slot's drawable changes identity; by then the popup must be
		// closed.
		Shadows.shadowOf(three).receiveResult(request, Activity.RESULT_OK, result);
		waitFor("upload of the photo", () -> image.getDrawable() != before);
		assertFalse(popup.isShowing());
	}

	/** The application as the server now holds it. */
	private YzyInfoBean info() {
		// Asks the server's getInfo endpoint with the user id as mid; a null reply fails here
		// rather than inside Gson.
		String reply = new HttpNetRequest().connect(server.baseUrl() + "/egjHelper/getInfo.shtml", "?mid=" + userId);
		assertNotNull(reply);
		return new Gson().fromJson(reply, YzyInfoBean.class);
	}
}
