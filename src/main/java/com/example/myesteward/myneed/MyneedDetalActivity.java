/*
 * Shows the details of one service demand passed in through the intent, and lets the requester
 * confirm it, ask for another steward, close it or file a complaint. initView reads the
 * NeedListBean from the intent. initData then posts its two ids to the detail endpoint and
 * replaces that bean with the first returned record, which sets the status text and which buttons
 * show. Each button posts a state change. On success the handler updates the screen using the same
 * code as the operation, and for confirm or change a background thread looks up the provider's
 * chat id and sends a text message before opening the chat and finishing.
 */
package com.example.myesteward.myneed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ab.view.pullview.AbDateUtil;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.NeedBean;
import com.example.myesteward.bean.NeedListBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.OptData;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.json.JSONObject;

public class MyneedDetalActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvXqfqr;
	private TextView tvFwtgr;
	private TextView tvXqnr;
	private TextView tvFwsj;
	private TextView tvFwzt;
	private TextView btnWxytgwfw;// 确认服务
	private TextView btnHgtgwfw;// 换个管家服务
	private TextView btnGbfwxq;// 关闭服务需求
	private TextView btnWyts;// 我要投诉
	/**
	 * Starts as the bean from the intent and is replaced by the first record of the detail
	 * response; every request and the handler read it, so it must be set before goHttpPost runs.
	 */
	private NeedListBean needListBean;
	private int isok;
	private SharedPreferences preferences;
	/**
	 * Created in initData and used only from changeNeedState's success callback, where
	 * message.what equals the operation code 1, 2 or 3.
	 */
	private Handler handler;
	/**
	 * Set to the latest created instance in initView; this class never clears it.
	 */
	public static Activity instance;

	@Override
	protected void initView() {
		instance = this;
		MyEstwardsApp.getinstence().addNeedActivity(this);
		// The same "user" preferences also supply USERNAME and HEADPIC for the sender info of
		// outgoing chat messages.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		isok = preferences.getInt(SwitchData.ISOK, 0);
		mHeader = new Header(this, this);
		mHeader.initNaviBar("需求详情");
		// Must run before any request, because both callData methods read needListBean's ids.
		getIntentData();
		tvXqfqr = (TextView) findViewById(R.id.tv_faqiren);
		tvFwtgr = (TextView) findViewById(R.id.tv_tigongren);
		tvXqnr = (TextView) findViewById(R.id.tv_xqnr);
		tvFwsj = (TextView) findViewById(R.id.tv_fwsj);
		tvFwzt = (TextView) findViewById(R.id.tv_fwzt);
		btnWxytgwfw = (TextView) findViewById(R.id.btn_wxytgwfw);
		btnHgtgwfw = (TextView) findViewById(R.id.btn_hgtgwfw);
		btnGbfwxq = (TextView) findViewById(R.id.btn_gbfwxq);
		btnWyts = (TextView) findViewById(R.id.btn_wyts);
	}

	/**
	 * 隐藏所有操作按钮
	 */
	private void hideAllButton() {
		btnGbfwxq.setVisibility(View.GONE);
		btnHgtgwfw.setVisibility(View.GONE);
		btnWxytgwfw.setVisibility(View.GONE);
		btnWyts.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myneed_detal;
	}

	@Override
	protected void setListener() {
		btnWxytgwfw.setOnClickListener(this);
		btnGbfwxq.setOnClickListener(this);
		btnHgtgwfw.setOnClickListener(this);
		btnWyts.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		goHttpPost();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Confirm: marks the status confirmed, leaves only the complaint button when the
				// demand has a relation id, and records state 2 locally so later checks see it.
				case 1:
					tvFwzt.setText("已确认");
					tvFwzt.setTextColor(0xff6abf0f);
					hideAllButton();
					if (needListBean.getDemandRelationId() != 0) {
						btnWyts.setVisibility(View.VISIBLE);
					}

					needListBean.setNeedState(2);
					break;
				// Only the change button is hidden and the provider shown as "--"; the status text
				// and other buttons stay as they were.
				case 2:// 换个管家
					btnHgtgwfw.setVisibility(View.GONE);
					tvFwtgr.setText("--");
					break;
				// Close: same pattern as confirm, but the local state becomes 3 and the complaint
				// button also depends on the helper name.
				case 3:
					tvFwzt.setText("已关闭");
					tvFwzt.setTextColor(0xff666666);
					hideAllButton();

					if (needListBean.getDemandRelationId() != 0 && needListBean.getHelperUserName() != null) {
						// 当有效的提供人工号时才可以投诉
						if (needListBean.getHelperUserName().equals("逸管家")) {
							// 提供人为该特定账号时不显示投诉按钮，也不更新需求状态
							break;
						}
						btnWyts.setVisibility(View.VISIBLE);
					}
					needListBean.setNeedState(3);
					break;

				}
			};
		};

	}

	/**
	 * 请求需求详情
	 */
	private void goHttpPost() {
		showProgressBar();
		new OptData<NeedBean>(this).readData(new QueryData<NeedBean>() {

			@Override
			public void showData(NeedBean t) {
				hideProgressBar();
				// A null result leaves the screen as initialized, with no record replacing the
				// intent bean.
				if (t == null) {
					return;
				}
				// Expects res to hold at least one record, since every branch reads get(0).
				if (t.getIsOK() == 1) {

					// From here on needListBean is the server's record, so later state changes use
					// its ids and helper name rather than the intent's.
					needListBean = t.getRes().get(0);
					tvXqfqr.setText(t.getRes().get(0).getUserName());
					tvXqnr.setText(t.getRes().get(0).getContent());
					String helpUserName = t.getRes().get(0).getHelperUserName();
					if (helpUserName == null) {
						tvFwtgr.setText("--");
					} else {
						tvFwtgr.setText(helpUserName);
					}

					tvFwsj.setText(AbDateUtil.getStringByFormat(t.getRes().get(0).getTime(), "yyyy-MM-dd HH:mm"));
					setState(t);
					// When RIGHTFRAGMENT is 2 the screen is read-only: every action button stays
					// hidden whatever the state.
					if (MyEstwardsApp.RIGHTFRAGMENT == 2) {
						hideAllButton();
					} else {
						// Pending (state 1) offers close and confirm; the change-steward button is
						// added only when ChangeHelperTag is not 2.
						if (t.getRes().get(0).getNeedState() == 1) {
							if (t.getRes().get(0).getChangeHelperTag() == 2) {
								btnGbfwxq.setVisibility(View.VISIBLE);
								btnWxytgwfw.setVisibility(View.VISIBLE);
							} else {
								btnGbfwxq.setVisibility(View.VISIBLE);
								btnHgtgwfw.setVisibility(View.VISIBLE);
								btnWxytgwfw.setVisibility(View.VISIBLE);
							}
						}
						// needListBean is the same object as res.get(0) here, so both sides test
						// the server's state; confirmed or closed hides everything.
						if (t.getRes().get(0).getNeedState() == 2 || needListBean.getNeedState() == 3) {
							hideAllButton();
						}
						// Example: state 2, isComplaint 0, demandRelationId 5 and a helper other
						// than the fixed account, so the line above hides all, then the complaint
						// button alone reappears; state 1 or isComplaint other than 0 keeps it
						// hidden.
						if (t.getRes().get(0).getIsComplaint() == 0
								&& needListBean.getNeedState() != 1) {

							if (needListBean.getDemandRelationId() != 0 && needListBean.getHelperUserName() != null) {
								// 当有效的提供人工号时才可以投诉
								if (!needListBean.getHelperUserName().equals("逸管家")) {
									// 提供人为该特定账号时不显示投诉按钮
									btnWyts.setVisibility(View.VISIBLE);
								}
							}
						}

					}

				} else {
					ShowUtil.showToast(context, t.getErr());
				}
			}

			// Maps state 1, 2 and 3 to pending, confirmed and closed, each with its own color; any
			// other value leaves the status view as laid out.
			private void setState(NeedBean t) {
				if (t.getRes().get(0).getNeedState() == 1) {
					tvFwzt.setText("待确认");
					tvFwzt.setTextColor(0xfff80f2a);
				}
				if (t.getRes().get(0).getNeedState() == 2) {
					tvFwzt.setText("已确认");
					tvFwzt.setTextColor(0xff6abf0f);
				}
				if (t.getRes().get(0).getNeedState() == 3) {
					tvFwzt.setText("已关闭");
					tvFwzt.setTextColor(0xff666666);
				}
			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				HashMap<String, Object> values = new HashMap<String, Object>();
				// Both ids come from the intent bean, because this runs before the response
				// replaces it.
				values.put("demandRelationId", needListBean.getDemandRelationId());
				values.put("demandId", needListBean.getDemandId());
				return httpNetRequest.connect("http://www.service-host.example/appDemandController/myOrderDetails.shtml",
						values);
			}
		}, NeedBean.class);
	}

	private void getIntentData() {
		needListBean = (NeedListBean) getIntent().getSerializableExtra("needListBean");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wxytgwfw:// 确认服务
			// Confirm and change set the shared Datas.isaddneed flag before the request; closing
			// does not touch it.
			Datas.isaddneed = 1;
			changeNeedState(1);
			break;
		case R.id.btn_hgtgwfw:// 换一个管家
			Datas.isaddneed = 1;
			changeNeedState(2);
			break;
		case R.id.btn_gbfwxq:// 关闭服务
			changeNeedState(3);
			break;
		case R.id.btn_wyts:// 我要投诉
			Intent intent = new Intent(this, ComplainActivity.class);
			// The complaint screen gets the current bean, which is the server's record once the
			// detail request has succeeded.
			intent.putExtra("complain", needListBean);
			startActivity(intent);
			
			break;

		}
	}

	/**
	 * 改变服务需求的状态
	 * 
	 * @param i 操作类型：1 确认服务，2 换个管家，3 关闭服务
	 */
	private void changeNeedState(final int i) {
		showProgressBar();
		new OptData<AllBean>(this).readData(new QueryData<AllBean>() {

			@Override
			public String callData() {
				HttpNetRequest netRequest = new HttpNetRequest();
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("demandRelationId", needListBean.getDemandRelationId());
				// activity carries the operation code, the same value later used as the handler
				// message code and as the chat switch key.
				values.put("activity", i);
				values.put("demandId", needListBean.getDemandId());
				values.put("helperUserName", needListBean.getHelperUserName());
				return netRequest.connect("http://www.service-host.example/appUser/serviceClickStatus.shtml", values);
			}

			@Override
			public void showData(AllBean t) {// 请求修改状态的回调
				// A null result only dismisses the progress bar; OptData has shown its error toast when online.
				hideProgressBar();
				if (t == null) {
					return;
				}
				if (t.getIsOK() == 1) {
					// The handler updates the views, and the chat lookup starts only after the
					// server has accepted the change.
					Message msg = new Message();
					msg.what = i;
					handler.sendMessage(msg);
					// 获取服务提供人的融云用户信息并发送状态消息
					getuserinfo(needListBean.getHelperUserId() + "", i);

				} else {
					ShowUtil.showToast(context, t.getErr());
				}

			}
		}, AllBean.class);
	}

	/***********
	 * 获取服务提供人的融云用户信息，并发送对应的状态消息
	 */
	public void getuserinfo(final String userid, final int i) {

		// Runs off the UI thread because the lookup is a blocking HTTP call; only the catch block
		// posts back with runOnUiThread.
		new Thread() {
			public void run() {
				HttpNetRequest request = new HttpNetRequest();
				userid.substring(0, userid.length() - 1);
				// The helper id is sent as a query string with contactRole fixed at 3.
				String url = "?userId=" + userid + "&contactRole=3";
				String json = request.connect("http://im.service-host.example/getUserInfo", url);
				try {
					JSONObject jobj = new JSONObject(json);
					JSONObject object = jobj.getJSONObject("result");
					// The returned userId plus the suffix 3 is the chat target for confirmation;
					// the local user is sent as its id plus 1, with name and avatar from
					// preferences.
					final String userId = object.getString("userId");
					// Only codes 1 and 2 send a message; for 3 (close) the lookup result is
					// discarded and the activity stays open.
					switch (i) {
					case 1:// 服务确认
						// 构建文字消息实例
						TextMessage myTextMessage = new TextMessage("服务对象已确认");
						// The extra is comma separated: three empty fields, the target id with its
						// suffix, then demandId and demandRelationId.
						myTextMessage.setExtra(",,," + userId + "3," + needListBean.getDemandId() + ","
								+ needListBean.getDemandRelationId());
						myTextMessage.setUserInfo(new UserInfo(MyUtils.getUserId(MyneedDetalActivity.this) + "1",
								preferences.getString(Datas.USERNAME, ""), Uri.parse(preferences.getString(
										Datas.HEADPIC, ""))));
						RongIM.getInstance()
								.getRongIMClient()
								.sendMessage(Conversation.ConversationType.PRIVATE, userId + "3", myTextMessage, "", "",
										new RongIMClient.SendMessageCallback() {
											@Override
											public void onSuccess(Integer msgId) {
												// 启动聊天界面
												if (RongIM.getInstance() != null) {
													// On success the chat opens, then exitChat runs and
													// this screen finishes; all three sit inside the
													// null check here.
													RongIM.getInstance().startPrivateChat(MyneedDetalActivity.this,
															userId + "3", null);
													MyEstwardsApp.getinstence().exitChat();
													finish();
												}

											}

											@Override
											public void onError(Integer msgId, RongIMClient.ErrorCode errorCode) {
												ShowUtil.showToast(MyneedDetalActivity.this, "消息发送失败");
											}
										});

						break;
					case 2:// 换个管家
						
						TextMessage myTextMessages = new TextMessage("换个TA给我服务");
						// Unlike confirm, the message goes to the fixed MyUtils.GUANJIA_ID
						// conversation and the extra carries the literal 04 instead of the
						// looked-up id.
						myTextMessages.setExtra(",,,04," + needListBean.getDemandId() + ","
								+ needListBean.getDemandRelationId());
						myTextMessages.setUserInfo(new UserInfo(MyUtils.getUserId(MyneedDetalActivity.this) + "1",
								preferences.getString(Datas.USERNAME, ""), Uri.parse(preferences.getString(
										Datas.HEADPIC, ""))));
						RongIM.getInstance().getRongIMClient()
								.sendMessage(Conversation.ConversationType.PRIVATE, MyUtils.GUANJIA_ID, myTextMessages, "", "", new RongIMClient.SendMessageCallback() {
											@Override
											public void onSuccess(Integer msgId) {
												// 启动聊天界面
												if (RongIM.getInstance() != null)
													RongIM.getInstance().startPrivateChat(MyneedDetalActivity.this,
															MyUtils.GUANJIA_ID, null);
												// Only startPrivateChat is guarded by the null
												// check; exitChat and finish run on every successful
												// send.
												MyEstwardsApp.getinstence().exitChat();
												finish();

											}

											@Override
											public void onError(Integer msgId, RongIMClient.ErrorCode errorCode) {
												ShowUtil.showToast(MyneedDetalActivity.this, "消息发送失败");
											}
										});


						break;

					}

				} catch (Exception e) {// 应答为空、无法解析或缺少 result
					e.printStackTrace();
					// The toast is posted to the UI thread because this catch runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							ShowUtil.showToast(MyneedDetalActivity.this, "消息发送失败");
						}
					});
				}
			}
		}.start();
	}
}
