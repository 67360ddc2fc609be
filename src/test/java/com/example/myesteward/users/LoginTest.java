/*
 * Checks login: the local checks on empty or wrong-length input, a wrong password refused by the
 * server, and what a successful login stores and opens.
 */
package com.example.myesteward.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.content.Context;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 登录：输入检查、密码错误和登录成功 */
public class LoginTest extends AppTestBase {

	@Test
	public void logsInStoresProfileAndOpensHome() {
		// registerUser returns the new user's id as a string; the stored userId must equal it, and
		// MyUtils.getUserId must give the same value as an int.
		String id = registerUser("13800138000", "secret1");
		HomePageActivity home = login("13800138000", "secret1");

		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals(id, user.getString("userId", null));
		assertEquals("13800138000", user.getString("phone", null));
		assertNull(user.getString("pwd", null)); // 不保存明文密码
		assertEquals(Integer.parseInt(id), MyUtils.getUserId(app));
		assertNotNull(MyUtils.getIsFirst(app));
		// 只有聊天连接成功后才会打开会话列表（rong:// 路由到首页）
		assertEquals("rong://com.seldatra.myesteward/conversationlist", home.getIntent().getDataString());
	}

	@Test
	public void checksInputBeforeAsking() {
		LoginActivity login = launch(LoginActivity.class);
		// With the form empty, the first refusal is for the phone.
		click(login, R.id.bt_login);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		// Ten digits get the combined phone-or-password message at once, before the password is
		// looked at.
		type(login, R.id.et_username, "1380013800");
		clearToastGuard();
		click(login, R.id.bt_login);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_username, "13800138000");
		clearToastGuard();
		click(login, R.id.bt_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerError() {
		registerUser("13800138000", "secret1");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_username, "13800138000");
		type(login, R.id.et_password, "secret2");
		ShadowToast.reset();
		click(login, R.id.bt_login);
		assertNull(ShadowToast.getLatestToast()); // 检查都通过，错误来自服务器的应答
		waitForToast("手机号或密码错误");
		// A failed login stores no user id and leaves the first-run value null.
		assertEquals(0, MyUtils.getUserId(app));
		assertNull(MyUtils.getIsFirst(app));
	}
}
