/*
 * Drives the account screen and the screens it opens under Robolectric, starting from a
 * registered, logged-in user and using the test server. openAccount sets the home and
 * accountScreen fields, so it must run before backToAccount or any check on home. A change made on
 * a child screen shows on the account screen only after backToAccount. Some tests open a child
 * screen with launch instead of a click, so they reach its own checks, or the server's, even where
 * the account screen would stop the user first.
 */
package com.example.myesteward.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.users.LoginActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My account: name and masked phone, logout, and the username, password and phone changes. */
public class MyAccountTest extends AppTestBase {
	private static final String PHONE = "13812345678";
	private static final String PASSWORD = "secret1";

	private HomePageActivity home;
	private ActivityController<MyAccountActivity> accountScreen;

	/** A registered user, logged in, on the account screen opened from the home. */
	private MyAccountActivity openAccount() {
		registerUser(PHONE, PASSWORD);
		home = login(PHONE, PASSWORD);
		click(home, R.id.account);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(MyAccountActivity.class.getName(), intent.getComponent().getClassName());
		accountScreen = Robolectric.buildActivity(MyAccountActivity.class, intent).setup();
		later();
		return accountScreen.get();
	}

	/** The account screen comes to the front again, as when the screen above it closes. */
	private void backToAccount() {
		// Pausing and resuming runs the screen's resume path again, and the assertions after each
		// call expect the new name or phone there, so they rely on the screen reloading on resume.
		accountScreen.pause().resume();
	}

	@Test
	public void showsNameAndMaskedPhoneAndLogsOut() {
		MyAccountActivity account = openAccount();
		assertEquals(PHONE, text(account, R.id.tv_username_show));
		// Masking keeps the first three digits, puts four stars in place of the next four and
		// keeps the rest: 13812345678 gives 138, ****, 5678.
		assertEquals("138****5678", text(account, R.id.tv_user_phone));

		click(account, R.id.go_login);
		next(LoginActivity.class);
		// Tapping go_login clears the stored user id to 0 and finishes both the home and the
		// account screen as login opens.
		assertEquals(0, MyUtils.getUserId(app));
		assertTrue(home.isFinishing());
		assertTrue(account.isFinishing());
	}

	@Test
	public void masksOnlyNumbersOfSevenDigitsOrMore() {
		// Writes the phone straight into the user preferences, so no login is needed: six digits
		// show unchanged, while seven give 138 and four stars with nothing after them.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", "138123").commit();
		assertEquals("138123", text(launch(MyAccountActivity.class), R.id.tv_user_phone));
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", "1381234").commit();
		assertEquals("138****", text(launch(MyAccountActivity.class), R.id.tv_user_phone));
	}

	@Test
	public void changesUsernameOnlyOnce() {
		MyAccountActivity account = openAccount();
		click(account, R.id.rl_username_layout);
		UserNameChangeActivity change = next(UserNameChangeActivity.class);
		// Seven characters mixing Chinese, letters and digits, inside the six-to-sixteen range
		// that the username test checks.
		type(change, R.id.user_name_input, "张三abc12");
		click(change, R.id.change_name_ok);
		waitForToast("用户名修改成功");
		assertTrue(change.isFinishing());
		backToAccount();
		assertEquals("张三abc12", text(account, R.id.tv_username_show));

		// the account screen refuses a second change ...
		later();
		click(account, R.id.rl_username_layout);
		// The second tap is refused by the account screen itself: the toast is read straight after
		// the click and no screen is started.
		assertEquals("用户名只能修改一次,已经修改过", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		// ... and so does the server
		UserNameChangeActivity again = launch(UserNameChangeActivity.class);
		type(again, R.id.user_name_input, "李四abc123");
		later();
		click(again, R.id.change_name_ok);
		waitForToast("用户名只能修改一次");
		assertFalse(again.isFinishing());
	}

	@Test
	public void usernameKeepsLettersDigitsAndChineseOfSixToSixteen() {
		openAccount();
		UserNameChangeActivity change = launch(UserNameChangeActivity.class);
		type(change, R.id.user_name_input, "ab c!@_12");
		// The input drops the space, !, @ and _, leaving five characters, one short of six, so the
		// confirm tap is refused.
		assertEquals("abc12", text(change, R.id.user_name_input));
		click(change, R.id.change_name_ok);
		assertEquals("输入的用户名不符合要求", ShadowToast.getTextOfLatestToast());

		// Seventeen letters and digits pass the input filter untouched but exceed sixteen, so the
		// length rule refuses them.
		type(change, R.id.user_name_input, "abcdefghij1234567");
		later();
		click(change, R.id.change_name_ok);
		assertEquals("输入的用户名不符合要求", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		type(change, R.id.user_name_input, "用户名六个字");
		later();
		click(change, R.id.change_name_ok);
		waitForToast("用户名修改成功");
	}

	@Test
	public void changesPasswordAndLogsInWithTheNewOne() {
		MyAccountActivity account = openAccount();
		click(account, R.id.rl_changepwd_layout);
		PwdChangeActivity change = next(PwdChangeActivity.class);
		type(change, R.id.input_old_pwd, PASSWORD);
		type(change, R.id.input_new_pwd, "newpass2");
		type(change, R.id.input_second_new_pwd, "newpass2");
		click(change, R.id.change_pwd_ok);
		PwdChangeOKActivity ok = next(PwdChangeOKActivity.class);
		assertNull(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", null));
		click(ok, R.id.gologin);
		LoginActivity login = next(LoginActivity.class);
		// The done screen's login button finishes the account, change and home screens as it opens
		// login.
		assertTrue(account.isFinishing());
		assertTrue(change.isFinishing());
		assertTrue(home.isFinishing());

		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, PASSWORD);
		later();
		click(login, R.id.bt_login);
		waitForToast("手机号或密码错误");
		login("13812345678", "newpass2");
	}

	@Test
	public void passwordChangeChecksCurrentAndNewPasswords() {
		openAccount();
		PwdChangeActivity change = launch(PwdChangeActivity.class);
		// Each row holds the old password, the new one, the confirmation and the expected toast,
		// and each row breaks one rule: a wrong current password, a new one of three characters, a
		// new one equal to the old, or a confirmation that differs from the new one.
		String[][] cases = {
				{ "wrong1", "newpass2", "newpass2", "当前密码输入不正确,请重新输入" },
				{ PASSWORD, "abc", "abc", "新密码输入不符合要求" },
				{ PASSWORD, PASSWORD, PASSWORD, "新密码和原密码不能相同" },
				{ PASSWORD, "newpass2", "newpass3", "确认密码必须与新密码一致，请重新输入" } };
		for (String[] c : cases) {
			type(change, R.id.input_old_pwd, c[0]);
			type(change, R.id.input_new_pwd, c[1]);
			type(change, R.id.input_second_new_pwd, c[2]);
			later();
			click(change, R.id.change_pwd_ok);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// nothing reached the server: the old password still logs in
		login(PHONE, PASSWORD);
	}

	@Test
	public void codeCountdownRunsWithoutInputFields() {
		android.widget.TextView button = new android.widget.TextView(app);
		new com.example.myesteward.util.TimeCountTwo(2000, 1000, button).start();
		// Three seconds of main-looper time go past the 2000 ms total, so the finish step has run
		// and set the resend label.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("重新发送", button.getText().toString());
	}

	@Test
	public void changesPhoneWithACodeSentToTheNewNumber() {
		MyAccountActivity account = openAccount();
		click(account, R.id.rl_iphone_bind_layout);
		IphoneBindingActivity bind = next(IphoneBindingActivity.class);
		// The old number must equal the logged-in user's phone, and the code goes to the new
		// number, read back from the test server.
		type(bind, R.id.input_old_phone_ed, PHONE);
		type(bind, R.id.input_new_phone_ed, "13987654321");
		click(bind, R.id.cerCode_button);
		waitForToast("验证码已发送");
		type(bind, R.id.input_cerCode_ed, server.lastCode("13987654321"));
		later();
		click(bind, R.id.cerCode_button_ok);
		waitForToast("手机号码修改成功");
		assertTrue(bind.isFinishing());
		backToAccount();
		assertEquals("139****4321", text(account, R.id.tv_user_phone));
	}

	@Test
	public void phoneChangeNeedsTheOldNumberAndANewUnregisteredOne() {
		// A second user holds 13900000000, so choosing it as the new number hits the already-bound
		// check.
		registerUser("13900000000", "other12");
		openAccount();
		IphoneBindingActivity bind = launch(IphoneBindingActivity.class);
		type(bind, R.id.input_old_phone_ed, "13811112222");
		type(bind, R.id.input_new_phone_ed, "13987654321");
		click(bind, R.id.cerCode_button);
		assertEquals("输入正确的原号码", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.input_old_phone_ed, PHONE);
		type(bind, R.id.input_new_phone_ed, PHONE);
		later();
		click(bind, R.id.cerCode_button);
		assertEquals("新手机号不能与原手机号一样", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.input_new_phone_ed, "13900000000");
		later();
		click(bind, R.id.cerCode_button);
		waitForToast("该手机号已被绑定");
		// The bound-number refusal comes only after a wait, and no code is sent to that number.
		assertNull(server.lastCode("13900000000"));
	}
}
