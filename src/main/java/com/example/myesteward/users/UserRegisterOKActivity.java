/*
 * Shows the post-registration screen: it reads the stored user id, wires two buttons and fetches
 * the user's profile through OptData on a worker thread. When the parsed profile has isOK equal to
 * 1, its fields go into the "user" preferences and two lists go into SwitchData static fields.
 * Otherwise the stored status is removed. Both buttons and the back key open another screen and
 * finish this one.
 */
package com.example.myesteward.users;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.bean.YzyInfoBean;
import com.example.myesteward.forhelp.JoinActivity;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;

/**
 * 等待审核通过的界面
 * 
 * @ClassName: UserRegisterOKActivity
 * 
 */
public class UserRegisterOKActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_open_VIP;// 查看特权
	private Button btn_more;// 获取更多赚钱技能

	private String userid;
	private String incomeString;//收入
	private String businessString;//正在运营的项目
	private SharedPreferences preferences;
	/**
	 * One editor is shared by the whole profile save, so all its puts land in a single commit.
	 */
	private SharedPreferences.Editor editor;

	private void init() {
		btn_open_VIP = (Button) findViewById(R.id.btn_open_VIP);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_open_VIP.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		getdata();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_open_VIP://查看特权按钮,进入首页
			Intent homeviewpage=new Intent (UserRegisterOKActivity.this,HomePageActivity.class);
			startActivity(homeviewpage);
			finish();
			break;
		case R.id.btn_more://获取更多赚钱技能点击
			Intent intent=new Intent(UserRegisterOKActivity.this,JoinActivity.class);
			intent.putExtra("register",1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// Preferences, user id and editor must be set before init(), because init() starts the
		// request whose callback reads userid and writes through editor.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		userid = preferences.getString("userId", "");
		editor = preferences.edit();
		init();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_userregister_ok;
	}

	@Override
	protected void initData() {
	}

	private void getdata() {
		new OptData<YzyInfoBean>(UserRegisterOKActivity.this).readData(
				new QueryData<YzyInfoBean>() {

					@Override
					public String callData() {
						// Called on OptData's background thread, so the blocking HTTP call stays
						// off the UI thread; the returned string is then parsed into a
						// YzyInfoBean.
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						String data = "?mid=" + userid;
						return httpNetRequest.connect(
								"https://www.service-host.example/egjHelper/getInfo.shtml", data);
					}

					@Override
					public void showData(YzyInfoBean t) {
						// A null bean, from a failed request or parse, leaves every stored value
						// untouched and commits nothing.
						if (t != null) {
							if (t.getIsOK() == 1) {// 验证成功
								// 把数据保存到本地文件
								editor.putInt(SwitchData.ISOK, t.getIsOK());
								editor.putString(SwitchData.TRUENAME,
										t.getTrueName());
								editor.putString(SwitchData.ADDRESS,
										t.getAddress());
								// A missing income is treated as "0", so SwitchData.comein(0) is
								// what gets stored; a non-null income must hold a decimal integer
								// for Integer.valueOf, and the business value below is defaulted
								// and converted the same way.
								if (t.getIncome() == null) {
									incomeString = "0";
								}else{
									incomeString = t.getIncome();
								}
								int income_ide = Integer.valueOf(incomeString);
								editor.putString(SwitchData.INCOME, SwitchData.comein(income_ide));
								// The hobby and service lists live only in static memory, not in
								// the preferences file, so they are lost when the process ends.
								SwitchData.hobbylist = t.getHobby();
								editor.putString(SwitchData.STATUS,
										t.getStatus());
								editor.putString(SwitchData.USERCARD,
										t.getUserCard());
								editor.putString(SwitchData.FACEPIC,
										t.getFacePic());
								editor.putString(SwitchData.HEADPIC,
										t.getHeadPic());
								editor.putString(SwitchData.FRONTPIC,
										t.getFrontPic());
								editor.putString(SwitchData.OPPOSITE,
										t.getOpposite());
								SwitchData.servicelist = t.getServiceList();
								editor.putString(SwitchData.SERVICEAREAS,
										t.getServiceAreas());
								editor.putString(SwitchData.LLUSTRATE,
										t.getLlustrate());
								editor.putString(SwitchData.RESON, t.getReson());
								// 正在运营的项目
								businessString = t.getBusiness() == null ? "0" : t.getBusiness();
								int business_ide = Integer.valueOf(businessString);
								editor.putString(SwitchData.BUSINESS, SwitchData.business(business_ide));
							} else {
								// 删除一些本地关于管家的文件的数据
								getSharedPreferences("user", MODE_PRIVATE).edit().putString(SwitchData.STATUS, null).commit();
								editor.putInt(SwitchData.ISOK, t.getIsOK());
							}
							editor.commit();
						}
					}
				}, YzyInfoBean.class);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home page and finishes this screen instead of returning to the previous
		// one; other keys go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(
					UserRegisterOKActivity.this, HomePageActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
