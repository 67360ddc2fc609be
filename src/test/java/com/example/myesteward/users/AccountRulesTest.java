/*
 * Checks rules shared by the register, login, find-password and reset screens: which phone
 * prefixes pass, how the password fields filter typed text, refusal of a wrong code, and
 * registered or unregistered numbers. Local refusals are read straight after the click, while
 * replies from the server are waited for.
 */
package com.example.myesteward.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** 账号各页共用的规则：手机号格式、密码输入过滤、错误的验证码、已注册/未注册的手机号 */
public class AccountRulesTest extends AppTestBase {

	/**
	 * Reads the latest toast at once, so it suits only messages raised during the click itself,
	 * not ones that follow a server reply.
	 */
	private static String toastAfterClick(android.app.Activity activity, int id) {
		clearToastGuard();
		click(activity, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Gives a six-digit code sure to differ from the real one: "000000", unless the real code is
	 * "000000", in which case "111111".
	 */
	private static String otherThan(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void phonePatternTakesOnly13To15And17And18() {
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		// The prefixes 166, 199, 123 and 100 are refused; 145, 170 and 189 below are accepted, and
		// each gets a code from the server.
		for (String phone : new String[] { "16612345678", "19912345678", "12345678901", "10012345678" }) {
			type(reg, R.id.et_input_phone, phone);
			assertEquals(phone, "请输入正确的手机号", toastAfterClick(reg, R.id.tv_yanzheng));
		}
		assertNull(server.lastCode("16612345678"));
		for (String phone : new String[] { "14512345678", "17012345678", "18912345678" }) {
			type(reg, R.id.et_input_phone, phone);
			click(reg, R.id.tv_yanzheng);
			waitFor("code for " + phone, () -> server.lastCode(phone) != null);
		}

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_username, "16612345678");
		type(login, R.id.et_password, "secret1");
		// On the login screen a refused prefix gives the combined phone-or-password message, not
		// the phone-format one.
		assertEquals("手机号或密码错误", toastAfterClick(login, R.id.bt_login));

		FindPassActivity find = launch(FindPassActivity.class);
		type(find, R.id.et_phone, "19912345678");
		assertEquals("请输入正确的手机号", toastAfterClick(find, R.id.tv_yanzheng));
	}

	@Test
	public void passwordFieldsKeepLettersDigitsAndListedPunctuation() {
		String typed = "ab c中文\"`1!@#￥（）";
		// The space, the Chinese characters, the double quote and the backtick are dropped;
		// letters, the digit, ! @ # and the full-width ￥（） stay.
		String kept = "abc1!@#￥（）";

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_password, typed);
		assertEquals(kept, text(login, R.id.et_password));

		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		type(reg, R.id.et_inputp_pwd, typed);
		assertEquals(kept, text(reg, R.id.et_inputp_pwd));

		ResetPasswordActivity reset = launch(new Intent(app, ResetPasswordActivity.class));
		type(reset, R.id.et_inputp_pwd, typed);
		type(reset, R.id.et_inputp_pwd_ok, " a\\b ");
		assertEquals(kept, text(reset, R.id.et_inputp_pwd));
		// The confirm field drops the spaces around a\b but keeps the backslash.
		assertEquals("a\\b", text(reset, R.id.et_inputp_pwd_ok));
	}

	@Test
	public void wrongCodeIsRefused() {
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		type(reg, R.id.et_input_phone, "13900139000");
		click(reg, R.id.tv_yanzheng);
		waitForToast("验证码已发送");
		type(reg, R.id.et_yanzheng, otherThan(server.lastCode("13900139000")));
		type(reg, R.id.et_inputp_pwd, "secret1");
		clearToastGuard();
		click(reg, R.id.bt_ok);
		waitForToast("验证码错误");
		// After the refused code no user id is stored.
		assertEquals(0, MyUtils.getUserId(app));

		registerUser("15800158000", "secret1");
		FindPassActivity find = launch(FindPassActivity.class);
		type(find, R.id.et_phone, "15800158000");
		clearToastGuard();
		click(find, R.id.tv_yanzheng);
		waitForToast("验证码已发送");
		type(find, R.id.et_yanzheng, otherThan(server.lastCode("15800158000")));
		clearToastGuard();
		click(find, R.id.bt_next);
		waitForToast("验证码错误");
		assertNull(Shadows.shadowOf(app).getNextStartedActivity()); // 没有进入重置密码
	}

	@Test
	public void registrationWantsANewPhoneAndRecoveryAKnownOne() {
		registerUser("13800138000", "secret1");
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		type(reg, R.id.et_input_phone, "13800138000");
		click(reg, R.id.tv_yanzheng);
		waitForToast("该手机号已注册");
		assertNull(server.lastCode("13800138000"));
		TextView button = (TextView) reg.findViewById(R.id.tv_yanzheng);
		// The button keeps its idle label and stays enabled, so no countdown starts when the
		// number is refused.
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());

		FindPassActivity find = launch(FindPassActivity.class);
		type(find, R.id.et_phone, "13900139000");
		clearToastGuard();
		click(find, R.id.tv_yanzheng);
		// Recovery refuses an unregistered number and sends it no code.
		waitForToast("该手机号未注册");
		assertNull(server.lastCode("13900139000"));
		assertEquals("获取验证码", text(find, R.id.tv_yanzheng));
	}
}
