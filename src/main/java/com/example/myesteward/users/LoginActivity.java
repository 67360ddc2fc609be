/*
 * Login screen: it checks the phone number and password, then sends the phone and the MyMD5 hash
 * of the password to the login endpoint. On success it copies the returned profile into the "user"
 * SharedPreferences and MyUtils. It then asks for a chat token for the user's id and connects
 * RongIM with it, installing input extensions and a user-info provider. Once connected it opens
 * the conversation list and finishes. The id sent to the chat side gets a trailing "3" unless
 * MyEstwardsApp.RIGHTFRAGMENT is 1.
 */
package com.example.myesteward.users;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyMD5;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.LoginBean;
import com.example.myesteward.bean.LoginItem;
import com.example.myesteward.bean.TokenBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username;
	private EditText et_password;
	private Button bt_login;// 登录
	private Button tv_regist;// 注册
	private TextView tv_findpass;// 忘记密码
	/**
	 * Opened in initView on the private "user" file; editor writes back to it and is committed
	 * once per successful login.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * 初始化
	 */
	private void init() {

		MyEstwardsApp.getinstence().addActivity(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_regist = (Button) findViewById(R.id.tv_regist);
		tv_findpass = (TextView) findViewById(R.id.tv_findpass);

		bt_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		tv_findpass.setOnClickListener(this);
		// Any change to the phone field empties the password field, including the setText done in
		// onResume.
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				et_password.setText("");
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// SwitchData.input returns the filtered text; when it differs, the field is
				// replaced and the cursor moved to the end. That setText re-enters this watcher,
				// which stops once input leaves the text unchanged.
				String str = SwitchData.input(arg0.toString());
				if (!arg0.toString().equals(str)) {
					et_password.setText(str);
					et_password.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_findpass:// 找回密码
			Intent findpwd_intent = new Intent(this, FindPassActivity.class);
			startActivity(findpwd_intent);
			break;
		case R.id.bt_login:// 登录
			String username = et_username.getText().toString();
			if (username.equals("")) {
				ShowUtil.showToast(context, "手机号不能为空");
				break;
			}
			// Both shape failures show the combined phone-or-password message rather than pointing
			// at the phone.
			if (username.length() != 11) {
				ShowUtil.showToast(context, "手机号或密码错误");
				break;
			}
			if (isPhone(username) == false) {
				ShowUtil.showToast(context, "手机号或密码错误");
				break;
			}
			String password = et_password.getText().toString();
			if (password.equals("")) {
				ShowUtil.showToast(context, "密码不能为空");
				break;
			}
			// Only the value returned by MyMD5.MD5 is sent, and later stored.
			logins(username, MyMD5.MD5(password));
			break;
		case R.id.tv_regist:// 注册
			Intent reg_intent = new Intent(this,
					UserRegisterActivity.class);
			reg_intent.putExtra("backimage", "backimage");
			startActivity(reg_intent);

			break;

		}

	}

	/**
	 * 验证手机号
	 */
	private boolean isPhone(String inputText) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	/**
	 * 点击登录
	 */
	public void logins(final String username, final String password) {
		showProgressBar();

		OptData<LoginBean> data = new OptData<LoginBean>(this);
		data.readData(new QueryData<LoginBean>() {
			@Override
			public String callData() {
				Map<String, Object> values = new HashMap<String, Object>();
				HttpNetRequest httpRequest = new HttpNetRequest();
				values.put("phone", username);
				values.put("pwd", password);
				String jsonStr = httpRequest.connect("https://www.portal.example/appUser/login.shtml", values);
				return jsonStr;
			}

			@Override
			public void showData(LoginBean t) {
				if (t != null) {
					if (t.getIsOK() > 0) {
						// Runs before the profile check, so it happens even when getRes returns
						// null.
						MyUtils.setIsFirst(getApplicationContext());
						LoginItem item = t.getRes();
						if (item != null) {
							editor.putString(Datas.USERID, item.getUserId());
							// The user id is parsed as an int here; a non-numeric id throws
							// NumberFormatException.
							MyUtils.setUserId(getApplicationContext(),
									Integer.valueOf(item.getUserId()));
							editor.putString(Datas.AREACODE,
									item.getAreaCode());
							editor.putString(Datas.AREANAME,
									item.getAreaName());
							editor.putString(Datas.BIRTHDAY, item.getBirthday());
							editor.putString(Datas.DMCODE, item.getDmcode());
							editor.putString(Datas.HEADPIC, item.getHeadPic());
							editor.putInt(Datas.ISPAYED, item.getIsPayed());
							editor.putString(Datas.PAYEDNUM, item.getPayedNum());
							editor.putInt(Datas.PAYEDPERIOD,
									item.getPayedPeriod());
							editor.putString(Datas.ADDRESS, item.getAddress());
							editor.putString(Datas.PHONE, item.getPhone());
							editor.putString(Datas.SEX, item.getSex());
							editor.putString(Datas.STATUS, item.getStatus());
							editor.putString(Datas.USERNAME, item.getUserName());
							editor.putInt(Datas.USERNAMESTATUS,
									item.getUsernameStatus());
							// The hashed password is stored under CHANGEMd5PASSWORD and PWD is
							// removed, so the next onResume finds no PWD and leaves the password
							// field empty.
							editor.putString(Datas.CHANGEMd5PASSWORD,
									password);
							editor.remove(Datas.PWD);
							editor.commit();

							// Example: user id 42 is sent as "42" when RIGHTFRAGMENT is 1 and as
							// "423" otherwise. The name and avatar are read back from the
							// preferences just committed, and the progress bar stays up until
							// gettoken gets its reply.
							if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
								gettoken(
										MyUtils.getUserId(getApplicationContext())
												+ "",
										preferences.getString(Datas.USERNAME,
												""),
										preferences.getString(Datas.HEADPIC,
												""));
							} else {
								gettoken(
										MyUtils.getUserId(getApplicationContext())
												+ "3",
										preferences.getString(Datas.USERNAME,
												""),
										preferences.getString(Datas.HEADPIC,
												""));
							}
						} else {
							// A success reply without a profile only hides the progress bar, with
							// no message.
							hideProgressBar();
						}

					} else {

						ShowUtil.showToast(context, t.getErr());
						hideProgressBar();
					}
				} else {

					// A null result is reported as no network connection.
					ShowUtil.showToast(context, "未连接网络");
					hideProgressBar();
				}
			}
		}, LoginBean.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone must be set before the password, because setting it fires the username
		// watcher, which clears the password field.
		et_username.setText(preferences.getString(Datas.PHONE, ""));
		et_password.setText(preferences.getString(Datas.PWD, ""));
	}

	@Override
	protected void initView() {
		// Must run before init and before the first onResume, since both use preferences or
		// editor.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = preferences.edit();
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logins;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * 根据userid获取token
	 * 
	 * @param userid
	 */
	public void gettoken(final String userid, final String name,
			final String head) {

		OptData<TokenBean> data = new OptData<TokenBean>(this);
		data.readData(new QueryData<TokenBean>() {

			@Override
			public void showData(TokenBean t) {
				// Hides the bar shown by logins whatever the outcome; a code other than 200 or 400
				// shows no message.
				hideProgressBar();
				if (t != null) {
					if (t.getCode() == 200) {
						initchat(t.getToken());

					} else if (t.getCode() == 400) {
						ShowUtil.showToast(LoginActivity.this, t.getErrorMessage());
					}
				} else {
					ShowUtil.showToast(LoginActivity.this, "获取token失败");
				}

			}

			@Override
			public String callData() {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("userId", userid);
				data.put("name", name);
				// userRole is always 1 from this screen.
				data.put("userRole", 1);
				data.put("portraitUri", head);
				String jsonStr = new HttpNetRequest().connect("https://im.portal.example/appToken",
						data);
				return jsonStr;
			}
		}, TokenBean.class);
	}

	/**
	 * 初始化融云
	 */
	public void initchat(String token) {
		// 设置会话列表界面操作的监听器。
		MyUtils.setConversationListBehaviorListener(true);
		// connect returns at once; the steps after this block run without waiting for its result.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String s) {
				ShowUtil.showToast(context, "登录成功");
				hideProgressBar();
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				// 进入会话列表
				RongIM.getInstance().startConversationList(LoginActivity.this);
				finish();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// These two callbacks post their view work through runOnUiThread, while onSuccess
				// touches views directly.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBar();
						ShowUtil.showToast(LoginActivity.this, "聊天连接失败");
					}
				});
			}

			@Override
			public void onTokenIncorrect() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBar();
						ShowUtil.showToast(LoginActivity.this, "token错误");
					}
				});
			}
		});

		// 指定会话页面的扩展输入栏。
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),// 图片
				new CameraInputProvider(RongContext.getInstance()),// 相机
		};
		// Private conversations get only the image and camera extensions.
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

		// Fetches the signed-in user's own profile, using the same "3" suffix rule as gettoken.
		getauserinfo(MyUtils.getUserId(getApplicationContext()) + (MyEstwardsApp.RIGHTFRAGMENT == 1 ? "" : "3"));

		//此方法用于实时更新融云获取用户信息的provider
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userid) {
				// The GUANJIA_ID account gets a fixed name and avatar at once. Any other id starts
				// a background fetch and returns null, so its details appear only after
				// getuserinfo refreshes the cache.
				UserInfo userInfo = null;
				if (userid.equals(MyUtils.GUANJIA_ID)) {// 管家
					userInfo = new UserInfo(MyUtils.GUANJIA_ID, "逸管家", Uri.parse("http://im.portal.example/uploadImg/headimg/default/egj.png"));
				} else {
					getuserinfo(userid);
				}
				return userInfo;
			}
		}, true);
	}

	/**
	 * 获取融云用户信息
	 * 
	 * @param userid
	 */
	public void getuserinfo(final String userid) {
		new Thread() {
			public void run() {
				// 去除userid后的1位，得到真实userid（用户身份下自己的id没有这一位）
				String userids = MyUtils.getRealUserId(LoginActivity.this, userid);
				// The stripped id goes into the query, but the cache entry below is keyed by the
				// original userid, suffix included.
				String values = "?userId=" + userids + "&contactRole=1";
				String string = new HttpNetRequest().connect("http://im.portal.example/getUserInfo",
						values);
				try {
					JSONObject jsonObject = new JSONObject(string);
					// getJSONObject and getString throw JSONException when result or any of the
					// three fields is missing; the catch only prints it, so the cache is left
					// unchanged.
					JSONObject object = jsonObject.getJSONObject("result");
					String userName = object.getString("realName");
					String userName2 = object.getString("userName");
					String headPicUrl = object.getString("headPicUrl");
					// With RIGHTFRAGMENT 1 the name comes from realName, and the user's own entry
					// gets the fixed default avatar. Otherwise userName is used, only the own
					// entry keeps headPicUrl, and others get the default.
					if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
						if (userids
								.equals(MyUtils.getUserId(LoginActivity.this) + "")) {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, userName, Uri
											.parse("http://im.portal.example/uploadImg/headimg/default/ehy.png")));
						} else {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, userName, Uri
											.parse(headPicUrl)));
						}
					} else {
						if (userids
								.equals(MyUtils.getUserId(LoginActivity.this) + "")) {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, userName2, Uri
											.parse(headPicUrl)));
						} else {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, userName2, Uri
											.parse("http://im.portal.example/uploadImg/headimg/default/ehy.png")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 获取融云用户信息
	 *
	 * @param userid
	 */
	public void getauserinfo(final String userid) {
		new Thread() {
			public void run() {
				// 去除userid后的1位，得到真实userid（用户身份下自己的id没有这一位）
				String userids = MyUtils.getRealUserId(LoginActivity.this, userid);
				String values = "?userId=" + userids + "&contactRole=1";
				String string = new HttpNetRequest().connect("http://im.portal.example/getUserInfo",
						values);
				try {
					JSONObject jsonObject = new JSONObject(string);
					JSONObject object = jsonObject.getJSONObject("result");
					String userName = object.getString("realName");
					// Its value is discarded, but a missing userName still throws and skips the
					// refresh.
					object.getString("userName");
					String headPicUrl = object.getString("headPicUrl");
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(userid, userName, Uri
									.parse(headPicUrl)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

}
