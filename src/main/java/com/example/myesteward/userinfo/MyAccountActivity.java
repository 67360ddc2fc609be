/*
 * Shows the signed-in user's account page and routes to the edit screens. On each resume it
 * reloads the user name, a masked phone number and the name-change status from the "user"
 * preferences, so changes saved by the screens it opens show up on return. Taps open the name,
 * password or phone screens, and the name screen is blocked once the name has been changed. The
 * exit button signs out: it resets app-wide flags, sets the stored user id to 0, broadcasts a
 * MyUtils.OVER intent and opens the login screen. logins refills the saved profile fields from a
 * login response.
 */
package com.example.myesteward.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.LoginBean;
import com.example.myesteward.bean.LoginItem;
import com.example.myesteward.url.Datas;
import com.example.myesteward.users.LoginActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 我的账户页面
 * 
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_username_layout;// 修改用户名
	private RelativeLayout rl_changepwd_layout;// 修改密码
	private RelativeLayout rl_iphone_bind_layout;// 手机绑定
	private TextView tv_username_show;// 用户名
	private TextView tv_user_phone;// 手机号
	private Button go_login;// 退出按钮
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Cached from preferences in onResume; a value of 1 blocks the name screen.
	 */
	private int usernameStatus;

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("我的账户");
		preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		editor = preferences.edit();
		MyEstwardsApp.getinstence().addActivity(this);// 添加到Activity列表
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myaccount;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	private void init() {
		rl_username_layout = (RelativeLayout) findViewById(R.id.rl_username_layout);
		rl_changepwd_layout = (RelativeLayout) findViewById(R.id.rl_changepwd_layout);
		rl_iphone_bind_layout = (RelativeLayout) findViewById(R.id.rl_iphone_bind_layout);
		tv_username_show = (TextView) findViewById(R.id.tv_username_show);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		go_login = (Button) findViewById(R.id.go_login);
		rl_username_layout.setOnClickListener(this);
		rl_changepwd_layout.setOnClickListener(this);
		rl_iphone_bind_layout.setOnClickListener(this);
		go_login.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in initView so that values written by the edit screens are picked
		// up when the user comes back.
		usernameStatus = preferences.getInt(Datas.USERNAMESTATUS, 0);
		tv_username_show.setText(preferences.getString(Datas.USERNAME, ""));
		String phone_tmp, phone;
		phone = preferences.getString(Datas.PHONE, "");
		// 号码过短时无法打码,原样显示
		if (phone.length() >= 7) {
			phone_tmp = phone.substring(0,3)+"****"+phone.substring(7, phone.length());
		} else {
			phone_tmp = phone;
		}
		tv_user_phone.setText(phone_tmp);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改用户名
		case R.id.rl_username_layout:
			if (usernameStatus == 1) {// 用户名字只能修改一次
				ShowUtil.showToast(context, "用户名只能修改一次,已经修改过");
			} else {
				Intent username_intent = new Intent(this,
						UserNameChangeActivity.class);
				startActivity(username_intent);
			}

			break;
		// 修改登录密码
		case R.id.rl_changepwd_layout:
			Intent changepwd_intent = new Intent(this, PwdChangeActivity.class);
			startActivity(changepwd_intent);
			break;
		// 修改手机绑定
		case R.id.rl_iphone_bind_layout:
			Intent iphone_bind_intent = new Intent(this,
					IphoneBindingActivity.class);
			startActivity(iphone_bind_intent);
			break;
		// 退出
		case R.id.go_login:
			// Datas.ischangged, MyEstwardsApp.RIGHTFRAGMENT and the stored user id are all set
			// before the MyUtils.OVER broadcast goes out, and the login screen is started before
			// this activity finishes.
			Datas.ischangged = 1;

			Intent go_login_intent = new Intent(this, LoginActivity.class);
			startActivity(go_login_intent);
			Log.e("xx","  退出 MyEstwardsApp.RIGHTFRAGMENT" +MyEstwardsApp.RIGHTFRAGMENT);
			MyEstwardsApp.RIGHTFRAGMENT = 1;
			MyUtils.setUserId(getApplicationContext(), 0);

			MyEstwardsApp.getinstence().fragmentexit();
			Intent intent1 = new Intent(MyUtils.OVER);
			sendBroadcast(intent1);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * 重新登录，重新赋值
	 */
	private void logins(final String username, final String password) {
		// Posts the phone and password to the login service. The password is sent as given and is
		// also stored under CHANGEMd5PASSWORD.
		OptData<LoginBean> optData = new OptData<LoginBean>(this);
		optData.readData(new QueryData<LoginBean>() {

			@Override
			public void showData(LoginBean t) {
				// Preferences change only when the response is non-null, isOK is positive and it
				// carries a LoginItem; otherwise nothing is written.
				if (t != null) {
					if (t.getIsOK() > 0) {
						LoginItem item = t.getRes();
						if (item != null) {
							
							editor.putString(Datas.USERID, item.getUserId());
							// Integer.valueOf throws NumberFormatException if the returned user id
							// is not a decimal integer, and that stops the method before commit.
							MyUtils.setUserId(getApplicationContext(), Integer.valueOf(item.getUserId()));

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
							editor.putString(Datas.CHANGEMd5PASSWORD, password);
							// A single commit writes all the fields together and returns only
							// after they are stored.
							editor.commit();
						}
					}
				}
			}

			@Override
			public String callData() {
				Map<String, Object> values = new HashMap<String, Object>();
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				values.put("phone", username);
				values.put("pwd", password);
				String str = httpNetRequest.connect("https://www.service.example/appUser/login.shtml",
						values);
				return str;
			}
		}, LoginBean.class);
	}
}
