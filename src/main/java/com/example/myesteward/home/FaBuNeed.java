/*
 * Lets the user type a demand for one service category and submit it. The category id comes in as
 * an intent extra and picks the input hint. On submit, empty text is rejected and category "25" is
 * posted to the server from here. Any other category is handed with its text to FaBuWait, which
 * finds the user's location before posting. A successful post from here is announced as a private
 * chat message to MyUtils.GUANJIA_ID, and FaBuOtherSuccess opens only after that send succeeds.
 */
package com.example.myesteward.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.adapter.OneServiceAdapter;
import com.example.myesteward.bean.AllBean;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

/**
 * 
 * 发布需求界面
 * 
 *
 */
public class FaBuNeed extends BaseActivity {

	/**
	 * The category id and title come from the launching intent. The id selects both the hint and
	 * the submit path, and the name becomes the header title.
	 */
	private String id, name;
	private Button btn_fabu;
	private EditText et_content;
	private int ii;
	/**
	 * The "user" preferences file supplies the display name and avatar attached to outgoing chat
	 * messages.
	 */
	private SharedPreferences preferences;
	private OneServiceAdapter<MapBean> adapter;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);

		btn_fabu = (Button) findViewById(R.id.btn_fabu);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");

		et_content = (EditText) findViewById(R.id.et_content);
		initHeader();
		mHeader.initNaviBar(name);
		MapBean bean = new MapBean("家居装潢", 6, R.drawable.jiaju);
		// Each listed category id maps to one hint string. An id with no branch here, such as
		// "25", keeps whatever hint the layout defines.
		if (id.equals("15")) {
			et_content.setHint(R.string.muying);
		} else if (id.equals("11")) {
			et_content.setHint(R.string.chuangye);
		} else if (id.equals("21")) {
			et_content.setHint(R.string.yundong);
		} else if (id.equals("12")) {
			et_content.setHint(R.string.shanglv);

		} else if (id.equals("22")) {
			et_content.setHint(R.string.zhengxing);

		} else if (id.equals("2")) {
			et_content.setHint(R.string.bijia);

		} else if (id.equals("9")) {
			et_content.setHint(R.string.jiaoyu);

		} else if (id.equals("17")) {
			et_content.setHint(R.string.canting);

		} else if (id.equals("10")) {
			et_content.setHint(R.string.gongzuo);

		} else if (id.equals("5")) {
			et_content.setHint(R.string.fangchan);

		} else if (id.equals("23")) {
			et_content.setHint(R.string.jiankang);

		} else if (id.equals("13")) {
			et_content.setHint(R.string.xiangqin);

		} else if (id.equals("14")) {
			et_content.setHint(R.string.hunqing);

		} else if (id.equals("18")) {
			et_content.setHint(R.string.gaoji);

		} else if (id.equals("24")) {
			et_content.setHint(R.string.xunyi);

		} else if (id.equals("1")) {
			et_content.setHint(R.string.paotui);

		} else if (id.equals("3")) {
			et_content.setHint(R.string.peili);

		} else if (id.equals("7")) {
			et_content.setHint(R.string.jiazheng);

		} else if (id.equals("16")) {
			et_content.setHint(R.string.aixin);

		} else if (id.equals("19")) {
			et_content.setHint(R.string.siche);

		} else if (id.equals("8")) {
			et_content.setHint(R.string.diandang);

		} else if (id.equals("20")) {
			et_content.setHint(R.string.tese);

		} else if (id.equals("4")) {
			et_content.setHint(R.string.beijing);

		} else if (id.equals("6")) {
			et_content.setHint(R.string.jiaju);

		}

	}

	@Override
	protected int getLayoutId() {

		return R.layout.aty_fabunned;
	}

	@Override
	protected void setListener() {
		btn_fabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Text is trimmed before the emptiness check, so input made only of spaces counts
				// as empty and shows the prompt toast.
				if (et_content.getText().toString().trim().equals("")) {
					ShowUtil.showToast(getApplicationContext(), "请输入您要发布的需求");
				} else if (id.equals("25")) {

					// Category 25 is posted directly, without a location. Every other category
					// goes through FaBuWait, which adds coordinates and an address to the post.
					goHttpPost();
				} else {
					Intent intent = new Intent(FaBuNeed.this, FaBuWait.class);
					intent.putExtra("content", et_content.getText().toString()
							.trim());
					intent.putExtra("id", id);
					startActivity(intent);

				}

			}
		});

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// This check only warns and never cuts the input. It fires on every change while
				// the text is 100 characters or longer, so typing a 101st character shows the
				// toast again.
				if (arg0.length() >= 100) {
					ShowUtil.showToast(FaBuNeed.this, "您输入的文字过多，最多一百个，请重新填写");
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

	private void goHttpPost() {

		// The progress bar is hidden as the first step of showData, so it goes away whatever the
		// server returns, including null.
		showProgressBar();
		OptData<AllBean> optData = new OptData<AllBean>(this);
		optData.readData(new QueryData<AllBean>() {

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				HashMap<String, Object> values = new HashMap<String, Object>();
				// The category is fixed to "25" rather than taken from id, which matches the only
				// branch that calls this method.
				values.put("dCategory", "25");
				values.put("dContent", et_content.getText().toString().trim());
				values.put("userId", MyUtils.getUserId(getApplicationContext()));

				return httpNetRequest.connect(
						"https://www.app-host.example/appDemandController/releaseRequirement.shtml",
						values);
			}

			@Override
			public void showData(AllBean t) {
				hideProgressBar();
				if (t != null) {
					// Nothing further happens, and the text stays in the field, unless the result
					// has isOK equal to 1.
					if (t.getIsOK() == 1) {

						TextMessage messageContent = new TextMessage("您有一条新的需求");

						// The extra is a comma-separated string ending in the response's demand id
						// and relation id; for example, ids 30 and 8 give ",,,04,30,8".
						messageContent.setExtra(",,,04,"
								+ t.getDemandId() + "," + t.getDemandRelationId()
								);

						// The sender id is the user id with "1" appended, and the name and avatar
						// fall back to empty strings when nothing is stored.
						UserInfo userInfo = new UserInfo(MyUtils
								.getUserId(FaBuNeed.this) + "1",
								preferences.getString(Datas.USERNAME, ""),
								Uri.parse(preferences.getString(Datas.HEADPIC,
										"")));

						messageContent.setUserInfo(userInfo);

						RongIM.getInstance()
								.getRongIMClient()
								.sendMessage(Conversation.ConversationType.PRIVATE,MyUtils.GUANJIA_ID, messageContent, "", "",
										new RongIMClient.SendMessageCallback() {

											@Override
											public void onSuccess(Integer arg0) {
												et_content.setText("");

												Intent intent = new Intent(
														FaBuNeed.this,
														FaBuOtherSuccess.class);
												startActivity(intent);
											}

											@Override
											public void onError(Integer arg0,
													RongIMClient.ErrorCode arg1) {
												ShowUtil.showToast(
														FaBuNeed.this, "信息发送失败");
											}
										});

						// This clear runs right after the send is requested, without waiting for
						// its callback, so the field is emptied even when the send later reports
						// an error.
						et_content.setText("");
					}
				}

			}
		}, AllBean.class);

	}

	@Override
	protected void initData() {

	}

}
