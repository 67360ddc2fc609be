/*
 * Walks the password-recovery path from login: ask for a code, confirm it, enter the new password
 * twice and log in with it. It also covers a stopped server and the reset screen's own checks.
 */
package com.example.myesteward.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import android.content.Intent;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.seldatra.myesteward.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 找回密码：验证码、校验、两次新密码，回到登录用新密码登录 */
public class FindPassTest extends AppTestBase {
	private static final String PHONE = "15800158000";

	@Test
	public void resetsPasswordAndLogsInWithIt() {
		registerUser(PHONE, "oldpass1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_findpass);
		FindPassActivity find = next(FindPassActivity.class);
		type(find, R.id.et_phone, PHONE);
		click(find, R.id.tv_yanzheng);
		waitForToast("验证码已发送");
		clearToastGuard();
		click(find, R.id.bt_next);
		// Tapping next with the code field empty is refused before anything is sent.
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_yanzheng, server.lastCode(PHONE));
		click(find, R.id.bt_next);

		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.et_inputp_pwd, "newpass1");
		type(reset, R.id.et_inputp_pwd_ok, "newpass1");
		click(reset, R.id.bt_ok);
		ResetPasswordOKActivity ok = next(ResetPasswordOKActivity.class);
		// The new password is not kept in the user preferences.
		assertNull(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", null));
		click(ok, R.id.gologin);

		login = next(LoginActivity.class);
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "newpass1");
		click(login, R.id.bt_login);
		// Reaching home shows that the server accepted the new password.
		next(HomePageActivity.class);
	}

	@Test
	public void serverDownEndsTheRequestWithAMessage() {
		FindPassActivity find = launch(FindPassActivity.class);
		// Stopping the server after the screen is up makes the code request fail, and the error
		// toast is waited for.
		server.stop();
		type(find, R.id.et_phone, PHONE);
		click(find, R.id.tv_yanzheng);
		waitForToast("服务器不可访问或者json数据解析出错");
	}

	@Test
	public void newPasswordMustBeGivenLongAndTwice() {
		ResetPasswordActivity reset = launch(new Intent(app, ResetPasswordActivity.class)
				.putExtra("phone", PHONE).putExtra("yzm", "123456"));
		click(reset, R.id.bt_ok);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// Five characters fail the six-character minimum even though both fields match.
		type(reset, R.id.et_inputp_pwd, "12345");
		type(reset, R.id.et_inputp_pwd_ok, "12345");
		clearToastGuard();
		click(reset, R.id.bt_ok);
		assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.et_inputp_pwd, "123456");
		// Six characters pass the length rule, so the refusal comes from the differing last digit.
		type(reset, R.id.et_inputp_pwd_ok, "123457");
		clearToastGuard();
		click(reset, R.id.bt_ok);
		assertEquals("密码和确认密码必须一致", ShadowToast.getTextOfLatestToast());
	}
}
