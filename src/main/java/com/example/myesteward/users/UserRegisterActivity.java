/*
 * Registers a new account by phone number: the user asks for a verification code, then submits
 * phone, code and password, which are checked by the server and locally before the account is
 * created. Each network step is an OptData/QueryData pair, where callData performs the HTTP
 * request and showData handles the parsed bean. On success the steps chain as yanzheng, getregist,
 * gettoken, initchat: the returned profile is stored in the "user" SharedPreferences, an IM token
 * is fetched, RongIM connects and UserRegisterOKActivity opens. The progress bar shown in yanzheng
 * is hidden by whichever branch ends the chain early, or by gettoken once its result arrives.
 */
package com.example.myesteward.users;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyMD5;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.TimeCount;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.BaseBean;
import com.example.myesteward.bean.LoginBean;
import com.example.myesteward.bean.LoginItem;
import com.example.myesteward.bean.TokenBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.XieYiPopUpWindow;
import com.seldatra.myesteward.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, while the separate onclicklister field handles
 * only the close button inside the agreement popup.
 */
public class UserRegisterActivity extends BaseActivity implements
		OnClickListener {
	private EditText et_input_phone, et_yanzheng, et_inputp_pwd;
	private Button bt_ok;
	private ImageView register_im_back;
	private TextView tv_yanzheng, xieyi;
	private CheckBox checkBox;
	/**
	 * Started only after the server confirms that a code was sent, so failed requests never lock
	 * the code button.
	 */
	private TimeCount timeCount;
	private String backimage;

	/**
	 * Copied from the inputs on each bt_ok click and read again inside yanzheng's callback, so
	 * that check uses the values from the latest click.
	 */
	private String inputphone, inputyanzhengma, inputpwd;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Always 0 here and passed unchanged into TimeCount.
	 */
	private int timeCountType = 0;

	/**
	 * A new popup replaces this field on every agreement click, and onclicklister dismisses
	 * whichever one was created last.
	 */
	private XieYiPopUpWindow xieyipopupwindow;

	private OnClickListener onclicklister = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 删除协议弹出框
			case R.id.im_delete:

				xieyipopupwindow.dismiss();
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void init() {
		// getregist writes the returned profile into this "user" file and recreates the editor
		// before doing so.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Without a "backimage" extra the back arrow is hidden, so the screen then cannot be left
		// through that button.
		backimage = getIntent().getStringExtra("backimage");

		et_input_phone = (EditText) findViewById(R.id.et_input_phone);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		et_inputp_pwd = (EditText) findViewById(R.id.et_inputp_pwd);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		register_im_back = (ImageView) findViewById(R.id.register_im_back);
		if (backimage == null) {
			register_im_back.setVisibility(View.GONE);
		}
		tv_yanzheng = (TextView) findViewById(R.id.tv_yanzheng);
		xieyi = (TextView) findViewById(R.id.xieyi);//已阅读并同意管家协议
		xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		xieyi.getPaint().setAntiAlias(true);// 抗锯齿
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		// The agreement box starts checked; yanzheng refuses to register if the user unchecks it.
		checkBox.setChecked(true);

		tv_yanzheng.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		register_im_back.setOnClickListener(this);

		// 60000 ms in total with a tick every 1000 ms, which gives a 60-step countdown on
		// tv_yanzheng.
		timeCount = new TimeCount(60000, 1000, tv_yanzheng, et_input_phone, timeCountType);
		
		// Every password edit is passed through SwitchData.input, and when the result differs it
		// is written back with the cursor at its end. setText re-enters this watcher, and the
		// write-back stops once the text equals what SwitchData.input returns for it.
		et_inputp_pwd.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				String str = SwitchData.input(s.toString());
				if (!s.toString().equals(str)) {
					et_inputp_pwd.setText(str);
					et_inputp_pwd.setSelection(str.length());
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.tv_yanzheng:
			// Checks run in order (empty, length not 11, pattern), and only the first failure is
			// shown. For example, "1381234567" has 10 digits and gets the length message, never
			// the pattern one.
			String input_phone = et_input_phone.getText().toString().trim();
			if (input_phone.equals("")) {
				ShowUtil.showToast(context, "请填写手机号");
			} else {
				if (input_phone.length() != 11) {
					ShowUtil.showToast(context, "手机号长度不正确");
				} else {
					if (!isPhone(input_phone)) {
						ShowUtil.showToast(context, "请输入正确的手机号");
					} else {
						// "1" is sent as bnsId; yanzheng receives the same value and getregist
						// hard-codes 1.
						getyanzheng(input_phone, "1");
					}
				}
			}

			break;
		// 完成
		case R.id.bt_ok:

			// Only the phone is checked before the request. The code and password are checked
			// inside yanzheng's callback, after the server has accepted the code.
			inputphone = et_input_phone.getText().toString().trim();
			inputyanzhengma = et_yanzheng.getText().toString().trim();

			inputpwd = et_inputp_pwd.getText().toString().trim();
			if (inputphone.equals("")) {
				ShowUtil.showToast(context, "请填写手机号");
			} else {
				if (inputphone.length() != 11) {
					ShowUtil.showToast(context, "手机号长度不正确");
				} else {
					if (!isPhone(inputphone)) {
						ShowUtil.showToast(context, "请输入正确的手机号");
					} else {
						yanzheng(inputphone, "1", inputyanzhengma, inputpwd);
					}
				}
			}

			break;
		// 管家协议
		case R.id.xieyi:

			// The popup is anchored at the bottom centre of the root view users_reigster.
			xieyipopupwindow = new XieYiPopUpWindow(this, onclicklister);
			xieyipopupwindow.showAtLocation((View) findViewById(R.id.users_reigster),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.register_im_back:

			finish();

			break;
		}
	}

	/**
	 * Sends phone and bnsId as a query string to getCerCode. An isOK above zero shows a
	 * confirmation and starts the countdown, any other value shows the server's err text, and a
	 * null bean is reported as a connection failure.
	 */
	public void getyanzheng(final String phone, final String type) {
		showProgressBar();
		new OptData<BaseBean>(this)
				.readData(
						new QueryData<BaseBean>() {

							@Override
							public void showData(BaseBean t) {
								hideProgressBar();
								if (t != null) {
									if (t.getIsOK() > 0) {
										ShowUtil.showToast(context, "验证码已发送");
										timeCount.start();
									} else {
										ShowUtil.showToast(context, t.getErr());
									}
								} else {
									ShowUtil.showToast(context, "连接服务器失败");
								}
							}

							@Override
							public String callData() {
								HttpNetRequest httpNetRequest = new HttpNetRequest();
								// The phone has already passed isPhone, so it holds only digits
								// and needs no escaping in this query string.
								String data = "?phone=" + phone + "&bnsId="
										+ type;
								Log.e("dev", "msgdata =" + data);
								String json = httpNetRequest
										.connect("http://www.registry-host.example/appUser/getCerCode.shtml", data);
								return json;
							}

						}, BaseBean.class);
	}

	/**
	 * Asks validatePhone whether the code fits the phone. Only when the server accepts it does the
	 * callback check, in this order, that the code is non-empty, the password is non-empty, the
	 * password is 6 to 16 characters long and the agreement is checked. It then passes the MD5 of
	 * the password to getregist. For example, a 5-character password stops at the length message
	 * with the bar hidden.
	 */
	public void yanzheng(final String phone, final String type,
			final String yzm, final String password) {
		showProgressBar();
		new OptData<BaseBean>(this)
				.readData(
						new QueryData<BaseBean>() {

							@Override
							public void showData(BaseBean t) {
								if (t != null) {
									if (t.getIsOK() > 0) {
										if (inputyanzhengma.equals("")) {
											hideProgressBar();
											ShowUtil.showToast(context,
													"请填写验证码");
										} else {
											if (inputpwd.equals("")) {
												hideProgressBar();
												ShowUtil.showToast(context,
														"请填写密码");
											} else {
												// 验证码正确，注册账号
												if (inputpwd.length() >= 6
														&& inputpwd.length() <= 16) {
													if (checkBox.isChecked()) {
														// The bar stays visible here because getregist shows
														// none of its own and a later step hides it.
														getregist(phone, MyMD5.MD5(password), yzm);
													} else {
														hideProgressBar();
														ShowUtil.showToast(
																context,
																"未同意逸管家协议");
													}

												} else {
													hideProgressBar();
													ShowUtil.showToast(context,
															"填写的密码不符合要求");
												}
											}
										}
									} else {
										hideProgressBar();
										ShowUtil.showToast(context, t.getErr());
									}
								} else {
									hideProgressBar();
									ShowUtil.showToast(context, "连接服务器失败");
								}
							}

							@Override
							public String callData() {
								HttpNetRequest httpNetRequest = new HttpNetRequest();
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("phone", phone);
								data.put("bnsId", type);
								data.put("cerCode", yzm);
								Log.e("dev", "validatePhone = " + data);
								String json = httpNetRequest
										.connect("https://www.registry-host.example/appUser/validatePhone.shtml", data);
								return json;
							}

						}, BaseBean.class);
	}

	/**
	 * Posts phone, hashed pwd, code and bnsId 1 to reg. When isOK is above zero and res holds an
	 * item, the profile fields are saved and gettoken follows. If isOK is positive but the item is
	 * null, only the bar is hidden and no message appears.
	 */
	public void getregist(final String phone, final String password,
			final String yzm) {
		new OptData<LoginBean>(this).readData(new QueryData<LoginBean>() {

			@Override
			public void showData(LoginBean t) {
				if (t != null) {
					if (t.getIsOK() > 0) {
						LoginItem item = t.getRes();
						MobclickAgent.onEvent(UserRegisterActivity.this,
								"Event_user");
						if (item != null) {
							editor = preferences.edit();
							editor.putString(Datas.USERID, item.getUserId());

							// userId must be a decimal integer string here, or Integer.valueOf
							// throws.
							MyUtils.setUserId(
									getApplicationContext(),
									Integer.valueOf(item.getUserId()));
							editor.putString(Datas.AREACODE,
									item.getAreaCode());
							editor.putString(Datas.AREANAME,
									item.getAreaName());
							editor.putString(Datas.BIRTHDAY,
									item.getBirthday());
							editor.putString(Datas.DMCODE, item.getDmcode());
							editor.putString(Datas.HEADPIC, item.getHeadPic());
							editor.putInt(Datas.ISPAYED, item.getIsPayed());
							editor.putString(Datas.PAYEDNUM,
									item.getPayedNum());
							editor.putInt(Datas.PAYEDPERIOD,
									item.getPayedPeriod());
							editor.putString(Datas.ADDRESS, item.getAddress());
							editor.putString(Datas.PHONE, item.getPhone());
							editor.putString(Datas.SEX, item.getSex());
							editor.putString(Datas.STATUS, item.getStatus());
							editor.putString(Datas.USERNAME,
									item.getUserName());
							editor.putInt(Datas.USERNAMESTATUS,
									item.getUsernameStatus());
							// Only the hashed password is kept, and any previously stored
							// Datas.PWD entry is removed.
							editor.putString(Datas.CHANGEMd5PASSWORD, password);
							editor.remove(Datas.PWD);
							// commit writes synchronously, so the getString reads below see the
							// values stored just above.
							editor.commit();

							gettoken(
									preferences.getString(Datas.USERID, "")
											+ "",
									preferences.getString(Datas.USERNAME, ""),
									preferences.getString(Datas.HEADPIC, ""));

						} else {
							hideProgressBar();
						}
						
					} else {
						hideProgressBar();
						ShowUtil.showToast(context,t.getErr());
					}
				} else {
					hideProgressBar();
					ShowUtil.showToast(context, "连接服务器失败");
				}
			}

			@Override
			public String callData() {

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("phone", phone);
				data.put("pwd", password);
				data.put("cerCode", yzm);
				data.put("bnsId", 1);
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Log.e("dev", "reg = ?&phone=" + phone + "&bnsId=1");
				String json = httpNetRequest.connect("https://www.registry-host.example/appUser/reg.shtml", data);
				return json;
			}
		}, LoginBean.class);
	}

	/**
	 * 验证手机号 是否合法
	 * */
	private boolean isPhone(String inputText) {
		// Accepts exactly 11 digits beginning with 13, 14, 15, 17 or 18. For example,
		// "13912345678" matches, while "16912345678" fails on its prefix. The pattern is compiled
		// again on each call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	/**
	 * All views and listeners are set up in init, which is why setListener and initData stay
	 * empty.
	 */
	protected void initView() {
		init();
	}

	protected int getLayoutId() {
		return R.layout.activity_users_reigster;
	}

	protected void setListener() {

	}

	protected void initData() {

	}

	/**
	 * 点击了注册按钮 获得token
	 * */

	public void gettoken(final String userid, final String name,
			final String head) {
		// Posts userId, name, userRole 1 and portraitUri to the token service and hides the bar on
		// any result. Code 200 continues to initchat, 400 shows the server's errorMessage, any
		// other code shows nothing, and a null bean shows a token failure.
		new OptData<TokenBean>(this).readData(new QueryData<TokenBean>() {

			@Override
			public void showData(TokenBean t) {
				hideProgressBar();
				if (t != null) {
					if (t.getCode() == 200) {
						initchat(t.getToken());
					} else if (t.getCode() == 400) {
						ShowUtil.showToast(UserRegisterActivity.this,
								t.getErrorMessage());
					}
				} else {
					ShowUtil.showToast(UserRegisterActivity.this, "获取token失败");
				}
			}

			@Override
			public String callData() {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("userId", userid);
				data.put("name", name);
				data.put("userRole", 1);
				data.put("portraitUri", head);
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				String json = httpNetRequest.connect("https://im.registry-host.example/appToken", data);
				return json;
			}
		}, TokenBean.class);
	}

	/**
	 * 初始化聊天
	 * */

	public void initchat(String token) {
		// Registration completes only in onSuccess, which marks ISRegister as 1, opens
		// UserRegisterOKActivity and finishes this screen. The statements after connect run at
		// once, without waiting for any callback.
		MyUtils.setConversationListBehaviorListener(true);
		RongIM.connect(token, new ConnectCallback() {

			public void onSuccess(String arg0) {
				hideProgressBar();
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				MyUtils.ISRegister=1;
				Intent intent = new Intent(UserRegisterActivity.this,UserRegisterOKActivity.class);
				startActivity(intent);
				finish();
			}

			public void onError(ErrorCode arg0) {
				hideProgressBar();
				ShowUtil.showToast(UserRegisterActivity.this, "聊天连接失败");
			}

			public void onTokenIncorrect() {
				hideProgressBar();
				ShowUtil.showToast(UserRegisterActivity.this, "token错误");
			}
		});
		// 扩展功能自定义
		final InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()), // 图片
				new CameraInputProvider(RongContext.getInstance()), // 相机
		};
		RongIM.resetInputExtensionProvider(ConversationType.PRIVATE, provider);
		// The own id gets the suffix "3" unless RIGHTFRAGMENT is 1. For example, id 42 becomes
		// "423" when RIGHTFRAGMENT is 0 and stays "42" when it is 1.
		getauserinfo(MyUtils.getUserId(getApplicationContext()) + (MyEstwardsApp.RIGHTFRAGMENT == 1 ? "" : "3"));
		// For GUANJIA_ID the provider returns a fixed name and avatar. For any other id it returns
		// null and starts getuserinfo, which later places the answer in RongIM's cache through
		// refreshUserInfoCache.
		RongIM.setUserInfoProvider(new UserInfoProvider() {
			public UserInfo getUserInfo(String arg0) {
				UserInfo info = null;
				if (arg0.equals(MyUtils.GUANJIA_ID)) {
					info = new UserInfo(MyUtils.GUANJIA_ID, "逸管家",
							Uri.parse("http://im.registry-host.example/uploadImg/headimg/default/egj.png"));
				} else {
					getuserinfo(arg0);
				}

				return info;
			}
		}, true);
	}

	// 获取用户信息的方法
	public void getuserinfo(final String userid) {
		// Runs on its own thread, because the HTTP call blocks. The cache entry keeps the
		// unstripped userid, so it matches the id RongIM asked for.
		new Thread() {
			public void run() {
				// strip the one-character suffix appended to the id (the own id in user mode has none)
				String userids = MyUtils.getRealUserId(UserRegisterActivity.this, userid);
				String values = "?userId=" + userids + "&contactRole=1";
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				String json = httpNetRequest.connect("http://im.registry-host.example/getUserInfo",values);

				try {
					JSONObject ja = new JSONObject(json);
					JSONObject jsonObject = ja.getJSONObject("result");
					String name1 = jsonObject.getString("realName");
					String name2 = jsonObject.getString("userName");
					String headPicUrl = jsonObject.getString("headPicUrl");
					// In mode 1 the realName is shown, with the default avatar for the user's own
					// id and headPicUrl for others. In any other mode the userName is shown, with
					// headPicUrl for the own id and the default avatar for others.
					if(MyEstwardsApp.RIGHTFRAGMENT==1){
						if (userids.equals(MyUtils.getUserId(UserRegisterActivity.this) + "")) {
							RongIM.getInstance()
									.refreshUserInfoCache(new UserInfo(userid,
											name1, Uri.parse("http://im.registry-host.example/uploadImg/headimg/default/ehy.png")));
						} else {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, name1, Uri
											.parse(headPicUrl)));
						}
					}else{
						if (userids.equals(MyUtils.getUserId(UserRegisterActivity.this) + "")) {
							RongIM.getInstance()
									.refreshUserInfoCache(new UserInfo(userid,
											name2, Uri.parse(headPicUrl)));
						} else {
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(userid, name2, Uri
											.parse("http://im.registry-host.example/uploadImg/headimg/default/ehy.png")));
						}
					}
				} catch (JSONException e) {
					// A missing key or malformed body only prints the trace, so no cache entry is
					// written for that id.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Makes the same request as getuserinfo, but always uses userName and headPicUrl.
	 */
	public void getauserinfo(final String userid) {
		new Thread() {
			public void run() {
				// strip the one-character suffix appended to the id (the own id in user mode has none)
				String userids = MyUtils.getRealUserId(UserRegisterActivity.this, userid);
				String values = "?userId=" + userids + "&contactRole=1";
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				String json = httpNetRequest.connect("http://im.registry-host.example/getUserInfo",values);
					try {
					JSONObject ja = new JSONObject(json);
					JSONObject jsonObject = ja.getJSONObject("result");
					 // The realName value is discarded, yet getString still throws when the key is
					 // absent, which skips the whole cache update.
					 jsonObject.getString("realName");
					String name2 = jsonObject.getString("userName");
					String headPicUrl = jsonObject.getString("headPicUrl");
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(userid, name2, Uri
										.parse(headPicUrl)));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
