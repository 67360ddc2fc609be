/*
 * Tests registration: the code request with its phone checks and sixty-second countdown, the
 * agreement popup, the checks made on completion, and both buttons of the done page. fillCode sets
 * a valid phone and its real code, so the later checks in a test start from that state.
 */
package com.example.myesteward.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.forhelp.JoinActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 注册：验证码与倒计时、用户协议、完成时的检查、注册成功页 */
public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13900139000";

	/** 为 PHONE 取验证码，填入验证码栏 */
	private void fillCode(UserRegisterActivity reg) {
		type(reg, R.id.et_input_phone, PHONE);
		click(reg, R.id.tv_yanzheng);
		waitForToast("验证码已发送");
		type(reg, R.id.et_yanzheng, server.lastCode(PHONE));
	}

	@Test
	public void registersAndOpensDonePage() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_regist);
		UserRegisterActivity reg = next(UserRegisterActivity.class);
		fillCode(reg);
		type(reg, R.id.et_inputp_pwd, "secret1");
		click(reg, R.id.bt_ok);

		UserRegisterOKActivity done = next(UserRegisterOKActivity.class);
		String id = app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", null);
		assertEquals(Integer.parseInt(id), MyUtils.getUserId(app));
		assertNull(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", null));
		click(done, R.id.btn_more);
		// The more-info button passes register = 1 to JoinActivity; the 0 given here is only the
		// default for a missing extra.
		assertEquals(1, next(JoinActivity.class).getIntent().getIntExtra("register", 0));

		// Opened on its own, the done page still leads to home from its VIP button.
		done = launch(UserRegisterOKActivity.class);
		click(done, R.id.btn_open_VIP);
		next(HomePageActivity.class);
	}

	/**
	 * Parses the countdown label: "59s后重新发送" gives 59, and any other label fails the assertion.
	 */
	private static int secondsLeft(TextView button) {
		String text = button.getText().toString();
		assertTrue(text, text.endsWith("s后重新发送"));
		return Integer.parseInt(text.substring(0, text.indexOf('s')));
	}

	@Test
	public void codeRequestChecksPhoneAndCountsDown() {
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		click(reg, R.id.tv_yanzheng);
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_input_phone, "1390013900");
		clearToastGuard();
		click(reg, R.id.tv_yanzheng);
		assertEquals("手机号长度不正确", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_input_phone, PHONE);
		clearToastGuard();
		click(reg, R.id.tv_yanzheng);
		waitForToast("验证码已发送");
		TextView button = (TextView) reg.findViewById(R.id.tv_yanzheng);
		int left = secondsLeft(button);
		// The value is 59 or 60, depending on whether the first tick has already lowered it by the
		// time the toast arrives.
		assertTrue(left == 59 || left == 60);
		assertFalse(button.isEnabled());

		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Ten seconds of looper time lower the count by exactly ten, and the button stays
		// disabled.
		assertEquals(left - 10, secondsLeft(button));
		assertFalse(button.isEnabled());

		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		// After sixty seconds in all the countdown ends: the resend label shows and the button is
		// enabled again.
		assertEquals("重新发送", button.getText().toString());
		assertTrue(button.isEnabled());
	}

	@Test
	public void agreementPopupShowsTextAndCloses() {
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		click(reg, R.id.xieyi);
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		String text = ((TextView) popup.getContentView().findViewById(R.id.tv_xieyi_show)).getText().toString();
		assertTrue(text, text.startsWith("逸管家用户协议"));

		popup.getContentView().findViewById(R.id.im_delete).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void completionChecksPasswordAndAgreement() {
		UserRegisterActivity reg = launch(UserRegisterActivity.class);
		fillCode(reg);
		clearToastGuard();
		click(reg, R.id.bt_ok);
		// The code is valid but no password is given, so completion stops at the password check.
		waitForToast("请填写密码");

		type(reg, R.id.et_inputp_pwd, "12345");
		clearToastGuard();
		click(reg, R.id.bt_ok);
		// Five characters are refused as not meeting the rule, while the six below pass it.
		waitForToast("填写的密码不符合要求");

		type(reg, R.id.et_inputp_pwd, "123456");
		click(reg, R.id.checkBox); // 默认已勾选
		clearToastGuard();
		click(reg, R.id.bt_ok);
		waitForToast("未同意逸管家协议");
		// With the agreement unticked, no user is registered.
		assertEquals(0, MyUtils.getUserId(app));
	}
}
