/*
 * Starts StartPage through the launcher intent, as the system would. A first start must create the
 * SYSTEMMESSAGE table and show the guide with its login and register buttons. A server reporting
 * version 2.0 must bring up the update dialog: accepting it must lead to an installer intent for a
 * non-empty package file, and postponing it with no user must lead to login. A later start with a
 * logged-in user must reach home through the chat route.
 */
package com.example.myesteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.example.myesteward.users.LoginActivity;
import com.example.myesteward.users.UserRegisterActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** 启动页：首次运行的引导、版本检查和以后启动的去向 */
public class StartTest extends AppTestBase {

	private StartPage start() {
		// Resolves the activity from the manifest. The cast to StartPage checks that StartPage is
		// the launcher activity.
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName()));
	}

	private static AlertDialog updateDialog() {
		// The dialog appears only after the version check returns, so the test waits until it is
		// actually showing.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void firstRunCreatesTableAndShowsGuide() {
		StartPage page = start();

		SQLiteDatabase db = app.openOrCreateDatabase("SystemMessage.db", 0, null);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='SYSTEMMESSAGE'", null);
		assertEquals(1, c.getCount());
		c.close();
		db.close();

		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_all).getVisibility());
		click(page, R.id.btn_login);
		next(LoginActivity.class);
		click(page, R.id.btn_register);
		next(UserRegisterActivity.class);
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() {
		server.setLatestVersion(2.0);
		start();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent[] install = new Intent[1];
		waitFor("installer intent", () -> {
			Intent i;
			// Drains every started intent, skipping others, until the installer's ACTION_VIEW
			// appears.
			while ((i = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					install[0] = i;
					return true;
				}
			}
			return false;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The file the installer intent points at must exist and hold data.
		assertTrue(apk.isFile() && apk.length() > 0);
	}

	@Test
	public void laterStartWithUserGoesThroughChatToHome() {
		registerUser("13800138000", "secret1");
		login("13800138000", "secret1");

		start();
		HomePageActivity home = next(HomePageActivity.class);
		// 只有聊天连接成功后才会打开会话列表（rong:// 路由到首页）
		assertEquals("rong://com.seldatra.myesteward/conversationlist", home.getIntent().getDataString());
	}

	@Test
	public void postponedUpdateGoesOnToLoginWhenLoggedOut() {
		registerUser("13800138000", "secret1");
		login("13800138000", "secret1");
		// A user id of 0 means no one is logged in.
		MyUtils.setUserId(app, 0); // 如“我的账户”里的退出

		server.setLatestVersion(2.0);
		StartPage page = start();
		// After a first run, the guide stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ll_all).getVisibility());
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(LoginActivity.class);
	}
}
