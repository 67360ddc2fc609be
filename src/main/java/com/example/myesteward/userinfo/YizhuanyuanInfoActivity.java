/*
 * Shows the stored user's yizhuanyuan profile and review status, and lets them switch modes
 * through a chat login. On creation it binds the views and requests the profile for the saved user
 * id. The reply is written into the "user" SharedPreferences and into static lists on SwitchData,
 * then showdata reads everything back to fill the views and choose which status panel is visible.
 * The mode link requests a chat token, connects RongIM with it, and on success flips
 * MyEstwardsApp.RIGHTFRAGMENT between 1 and 2 before finishing. The SwitchData.hobbyres and
 * serviceListres texts are static and shared, and onDestroy resets them.
 */
package com.example.myesteward.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.TokenBean;
import com.example.myesteward.bean.YzyInfoBean;
import com.example.myesteward.forhelp.BuZhou_One;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：异转员基本信息
 */

public class YizhuanyuanInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_yzy_mode;// 异转员中心
	private TextView tv_re_apply;// 补充资料
	private ImageView im_back;// 返回
	private ImageView im_layout1;// 整张图片的layout
	private ImageView im_layout2;
	private ImageView im_layout3;
	private TextView tv_user_show;// 用户名显示
	private TextView tv_shenfenzheng_num;// 身份证号
	private ImageView im_facepic;
	private ImageView im_headpic;
	private ImageView im_frontpic;
	private ImageView im_opposite;
	private LinearLayout rl_shenhezhong;// 正在审核中的界面
	private RelativeLayout rl_shenhe_file;// 审核失败的界面
	private RelativeLayout rl_shenhe_ok;// 审核成功的界面
	private TextView tv_home_address;// 家庭详细地址
	private TextView tv_business;// 在本地从事的行业
	private TextView tv_llustrate;// 身份说明
	private TextView tv_file_reason_show;// 审核失败的原因
	/**
	 * Review state from the "intentflag" extra: "1" shows the in-review panel, "2" the failed
	 * panel and "3" the approved panel; null also shows the in-review panel.
	 */
	private String flag;// 显示审核状态
	/**
	 * Null makes the back button just finish; any value instead calls the app's exit and
	 * fragmentexit and then starts HomePageActivity.
	 */
	private String backflag;
	private String businessString;
	private String reasonString;// 失败的原因
	private TextView tv_service_list;// 提供的技能
	private TextView tv_hobby_list;// 兴趣爱好
	private TextView tv_serviceareas;// 服务的范围
	private String incomeString;
	private TextView tv_income_show;// 月收入
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private String usernameString;
	private String shenfenzheng_numString;
	private String home_addressString;
	private String llustrateString;
	private String serviceareasString;
	private String facepicString;
	private String headpicString;
	private String frontpicString;
	private String oppositeString;

	private SharedPreferences preferences;
	/**
	 * Shared editor: showData writes every fetched field through it and commits before showdata
	 * reads the same keys back through preferences.
	 */
	private SharedPreferences.Editor editor;
	private String userid;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		// userid must be read here, before init, because init calls getdata and the request query
		// is built from it; a missing id gives "".
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = preferences.getString("userId", "");
		editor = preferences.edit();
		init();
		Log.e("test", "test = " + MyEstwardsApp.RIGHTFRAGMENT);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yizhuanyuan_info;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
	}

	private void init() {
		// The extras are read before getdata starts, so flag and backflag are already set whenever
		// showdata runs.
		flag = getIntent().getStringExtra("intentflag");
		backflag = getIntent().getStringExtra("backflag");
		Log.e("xu" , "backflag =============================" + backflag);
		tv_yzy_mode = (TextView) findViewById(R.id.tv_yzy_mode);
		// setFlags replaces the whole flag set on the paint, which drops anti-aliasing, so the
		// next line turns it back on.
		tv_yzy_mode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_yzy_mode.getPaint().setAntiAlias(true);
		tv_yzy_mode.setOnClickListener(this);

		tv_re_apply = (TextView) findViewById(R.id.tv_re_apply);
		tv_re_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_re_apply.getPaint().setAntiAlias(true);
		tv_re_apply.setOnClickListener(this);

		// 审核失败显示的信息

		rl_shenhe_file = (RelativeLayout) findViewById(R.id.shenhe_file);
		rl_shenhezhong = (LinearLayout) findViewById(R.id.shenhezhong);
		rl_shenhe_ok = (RelativeLayout) findViewById(R.id.shenhe_ok);
		tv_user_show = (TextView) findViewById(R.id.tv_user_show);
		tv_shenfenzheng_num = (TextView) findViewById(R.id.shenfenzheng_num);
		tv_home_address = (TextView) findViewById(R.id.tv_home_address);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_llustrate = (TextView) findViewById(R.id.tv_llustrate);
		tv_file_reason_show = (TextView) findViewById(R.id.tv_file_reason_show);
		tv_service_list = (TextView) findViewById(R.id.tv_service_list);
		tv_hobby_list = (TextView) findViewById(R.id.tv_hobby_list);
		tv_income_show = (TextView) findViewById(R.id.tv_income_show);
		tv_serviceareas = (TextView) findViewById(R.id.tv_serviceareas);

		// 图片的layout
		im_layout1 = (ImageView) findViewById(R.id.im_layout1);
		im_layout2 = (ImageView) findViewById(R.id.im_layout2);
		im_layout3 = (ImageView) findViewById(R.id.im_layout3);
		im_layout1.setOnClickListener(this);
		im_layout2.setOnClickListener(this);
		im_layout3.setOnClickListener(this);

		im_facepic = (ImageView) findViewById(R.id.im_facepic);
		im_headpic = (ImageView) findViewById(R.id.im_headpic);
		im_frontpic = (ImageView) findViewById(R.id.im_frontpic);
		im_opposite = (ImageView) findViewById(R.id.im_opposite);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_back.setOnClickListener(this);

		// Called last because showdata, reached from the request callback, writes into all the
		// views bound above.
		getdata();
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void showdata() {
		// Keys that were never written read back as "". Writing a null string through the editor
		// removes the key, so null fields from the server also read back as "".
		usernameString = preferences.getString(SwitchData.TRUENAME, "");
		shenfenzheng_numString = preferences.getString(SwitchData.USERCARD, "");
		home_addressString = preferences.getString(SwitchData.ADDRESS, "");
		businessString = preferences.getString(SwitchData.BUSINESS, "");
		llustrateString = preferences.getString(SwitchData.LLUSTRATE, "");
		reasonString = preferences.getString(SwitchData.RESON, "");
		incomeString = preferences.getString(SwitchData.INCOME, "");
		serviceareasString = preferences.getString(SwitchData.SERVICEAREAS, "");
		facepicString = preferences.getString(SwitchData.FACEPIC, "");
		headpicString = preferences.getString(SwitchData.HEADPIC, "");
		frontpicString = preferences.getString(SwitchData.FRONTPIC, "");
		oppositeString = preferences.getString(SwitchData.OPPOSITE, "");

		imageLoader.displayImage(facepicString, im_facepic);
		imageLoader.displayImage(headpicString, im_headpic);
		imageLoader.displayImage(frontpicString, im_frontpic);
		imageLoader.displayImage(oppositeString, im_opposite);

		// The checks are independent. A value such as "4" shows no panel at all, while null falls
		// to the in-review panel.
		if (flag != null) {
			if (flag.equals("1")) {
				rl_shenhezhong.setVisibility(View.VISIBLE);
			}
			if (flag.equals("2")) {
				rl_shenhe_file.setVisibility(View.VISIBLE);
			}
			if (flag.equals("3")) {
				rl_shenhe_ok.setVisibility(View.VISIBLE);
				// In the approved state the mode link is hidden while RIGHTFRAGMENT is 2 and shown
				// for any other value.
				if (MyEstwardsApp.RIGHTFRAGMENT == 2) {
					tv_yzy_mode.setVisibility(View.GONE);
				} else {
					tv_yzy_mode.setVisibility(View.VISIBLE);
				}
			}

		} else

		{
			rl_shenhezhong.setVisibility(View.VISIBLE);
		}
		tv_user_show.setText(usernameString);
		tv_shenfenzheng_num.setText(shenfenzheng_numString);
		tv_home_address.setText(home_addressString);
		tv_business.setText(businessString);
		// An empty description is shown as "- -" rather than a blank field.
		if (llustrateString.equals("")) {
			tv_llustrate.setText("- -");
		} else {
			tv_llustrate.setText(llustrateString);
		}

		tv_file_reason_show.setText(reasonString);
		tv_serviceareas.setText(serviceareasString);

		// Each hobby id is parsed with Integer.valueOf, so a non-numeric entry throws. For
		// example, ["2","5"] calls hobbyString(2) and then hobbyString(5). A null list, an empty
		// list or an empty first entry falls back to hobbyString(0). Only the first entry is
		// tested for "".
		if (SwitchData.hobbylist != null) {
			if (SwitchData.hobbylist.size() != 0) {
				if (!SwitchData.hobbylist.get(0).equals("")) {
					for (int i = 0; i < SwitchData.hobbylist.size(); i++) {
						int ide = Integer.valueOf(SwitchData.hobbylist.get(i));
						SwitchData.hobbyString(ide);
					}
				} else {
					SwitchData.hobbyString(0);
				}
			} else {
				SwitchData.hobbyString(0);
			}
		} else {
			SwitchData.hobbyString(0);
		}
			
		

		// Unlike hobbies, a null service list makes no call, so serviceListres keeps whatever it
		// already holds. An empty list calls ServiceList(0).
		if (SwitchData.servicelist != null) {
			if (SwitchData.servicelist.size() != 0) {
				for (int i = 0; i < SwitchData.servicelist.size(); i++) {
					int ide = Integer.valueOf(SwitchData.servicelist.get(i));
					SwitchData.ServiceList(ide);
				}
			} else {
				SwitchData.ServiceList(0);
			}
		}
		// These texts come from the static SwitchData fields that the calls above act on, not from
		// preferences.
		tv_hobby_list.setText(SwitchData.hobbyres);
		tv_service_list.setText(SwitchData.serviceListres);
		tv_income_show.setText(incomeString);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the next time this screen opens it does not start from this screen's leftover
		// text.
		SwitchData.hobbyres = "";
		SwitchData.serviceListres = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			if (backflag == null) {
				finish();
			} else {
				MyEstwardsApp.getinstence().exit();
				MyEstwardsApp.getinstence().fragmentexit();
				Intent homeIntent = new Intent(this, HomePageActivity.class);
				startActivity(homeIntent);
			}
			break;
		// Sends the MyUtils.INFO broadcast, then requests a chat token using the user id as a
		// string plus the name and head picture saved in preferences.
		case R.id.tv_yzy_mode:
			Intent intent1 = new Intent(MyUtils.INFO);
			sendBroadcast(intent1);
			gettoken(MyUtils.getUserId(getApplicationContext())+"",
					preferences.getString(Datas.USERNAME, ""),
					preferences.getString(Datas.HEADPIC, ""));
			break;
		case R.id.tv_re_apply:
			Intent intent = new Intent(this, BuZhou_One.class);
			startActivity(intent);
			break;
		// Each picture area opens ImageviewDetail with one URL: head, front and opposite in turn.
		// The face picture has no viewer.
		case R.id.im_layout1:
			Intent intent2 = new Intent(this, ImageviewDetail.class);
			intent2.putExtra("url", headpicString);
			startActivity(intent2);
			break;
		case R.id.im_layout2:
			Intent intent3 = new Intent(this, ImageviewDetail.class);
			intent3.putExtra("url", frontpicString);
			startActivity(intent3);
			break;
		case R.id.im_layout3:
			Intent intent4 = new Intent(this, ImageviewDetail.class);
			intent4.putExtra("url", oppositeString);
			startActivity(intent4);
			break;

		default:
			break;
		}
	}

	/**
	 * 异转员的基本信息
	 */
	private void getdata() {

		// The progress bar is hidden only inside showData, once the request callback runs.
		showProgressBar();
		new OptData<YzyInfoBean>(this).readData(
				new QueryData<YzyInfoBean>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						// The query is just the member id; userid "42" gives "?mid=42", and an
						// empty id gives "?mid=".
						String data = "?mid=" + userid;// id
						return httpNetRequest
								.connect("https://www.portal.example/egjHelper/getInfo.shtml", data);
					}

					@Override
					public void showData(YzyInfoBean t) {

						hideProgressBar();
						if (t != null) {
							// When isOK is 1, every field is stored. Otherwise only isOK is
							// stored, and showdata shows whatever values are still kept from
							// earlier writes.
							if (t.getIsOK() == 1) {
								editor.putInt(SwitchData.ISOK, t.getIsOK());
								editor.putString(SwitchData.TRUENAME, t.getTrueName());
								editor.putString(SwitchData.ADDRESS, t.getAddress());
								// A missing income counts as "0". The number is parsed and mapped
								// through SwitchData.comein before storing, so "3" stores
								// comein(3); a non-numeric value throws.
								if (t.getIncome() == null) {
									incomeString = "0";
								} else {
									incomeString = t.getIncome();
								}
								int income_ide = Integer.valueOf(incomeString);
								editor.putString(SwitchData.INCOME, SwitchData.comein(income_ide));
								// The hobby and service lists go into static SwitchData fields
								// rather than preferences, which is where showdata later reads
								// them.
								SwitchData.hobbylist = t.getHobby();
								editor.putString(SwitchData.STATUS,t.getStatus());
								editor.putString(SwitchData.USERCARD,t.getUserCard());
								editor.putString(SwitchData.FACEPIC, t.getFacePic());
								editor.putString(SwitchData.HEADPIC, t.getHeadPic());
								editor.putString(SwitchData.FRONTPIC, t.getFrontPic());
								editor.putString(SwitchData.OPPOSITE, t.getOpposite());
								SwitchData.servicelist = t.getServiceList();
								editor.putString(SwitchData.SERVICEAREAS,t.getServiceAreas());
								editor.putString(SwitchData.LLUSTRATE,t.getLlustrate());
								editor.putString(SwitchData.RESON, t.getReson());
								// Same pattern as income: null becomes "0", and the id is mapped
								// through SwitchData.business before storing.
								businessString = t.getBusiness() == null ? "0" : t.getBusiness();
								int business_ide = Integer.valueOf(businessString);
								editor.putString(SwitchData.BUSINESS, SwitchData.business(business_ide));
								editor.commit();
							} else {
								editor.putInt(SwitchData.ISOK, t.getIsOK());
								editor.commit();
							}
							// Runs after either branch has committed, but a null reply skips it,
							// leaving the views empty.
							showdata();
						}
					}
				}, YzyInfoBean.class);
	}

	/**
	 * 获取token认证
	 * 
	 * @param id
	 * @param name
	 * @param head
	 */
	public void gettoken(final String id, final String name, final String head) {
		// 请求数据
		showProgressBar();
		new OptData<TokenBean>(this).readData(
				new QueryData<TokenBean>() {
					@Override
					public String callData() {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("userId", id);
						data.put("name", name);
						// The role sent depends on the current mode: 3 while RIGHTFRAGMENT is 1,
						// otherwise 1.
						if (MyEstwardsApp.RIGHTFRAGMENT == 1) {
							data.put("userRole", 3);
						} else {
							data.put("userRole", 1);
						}
						data.put("portraitUri", head);
						return new HttpNetRequest().connect(
								"https://im.portal.example/appToken", data);
					}
					@Override
					public void showData(TokenBean t) {
						hideProgressBar();
						if (t != null) {
							// Code 200 connects the chat with the returned token and 400 shows the
							// server's message. Any other code only hides the progress bar.
							if (t.getCode() == 200) {
								initchat(t.getToken());
							} else if (t.getCode() == 400) {
								ShowUtil.showToast(context, t.getErrorMessage());
							}
						}
					}
				}, TokenBean.class);
	}

	/**
	 * 开启chat
	 * 
	 * @param tokenid
	 */
	public void initchat(String tokenid) {
		// 会话界面行为设置
		MyUtils.setConversationListBehaviorListener(true);
		// Every outcome of the connect finishes this screen; only success changes the mode flags
		// first.
		RongIM.connect(tokenid, new RongIMClient.ConnectCallback() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String userId) {
				hideProgressBar();
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				hideProgressBar();
				// Toggles the mode: 2 becomes 1, and any other value becomes 2. Datas.ischangged
				// and MyEstwardsApp.ALLFLAG are then set to 1 before the screen closes.
				if (MyEstwardsApp.RIGHTFRAGMENT == 2) {
					MyEstwardsApp.RIGHTFRAGMENT = 1;
				} else {
					MyEstwardsApp.RIGHTFRAGMENT = 2;
				}
				Datas.ischangged = 1;
				MyEstwardsApp.ALLFLAG = 1;
				YizhuanyuanInfoActivity.this.finish();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// A failed connection leaves RIGHTFRAGMENT unchanged, shows a toast and closes the
				// screen.
				hideProgressBar();
				ShowUtil.showToast(context, "聊天连接失败");
				YizhuanyuanInfoActivity.this.finish();
			}

			@Override
			public void onTokenIncorrect() {
				// A rejected token is handled like a failed connection: toast, no mode change,
				// then finish.
				hideProgressBar();
				ShowUtil.showToast(context, "token错误");
				YizhuanyuanInfoActivity.this.finish();
			}
		});
	}

}
