/*
 * Home screen that keeps two fragments in one container and switches between them by showing one
 * and hiding the other, with four more buttons that open other screens. initView registers the
 * activity with the application's home-page list, adds both fragments and starts push work;
 * onResume moves to the second tab when the shared MyUtils flag is 3.
 */
package com.example.myesteward;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.chat.ConversationListActivity;
import com.example.myesteward.chat.SystemMessageActivity;
import com.example.myesteward.fragment.HomeFrgment;
import com.example.myesteward.fragment.OrderFrgment;
import com.example.myesteward.userinfo.MyAccountActivity;
import com.example.myesteward.userinfo.SettingActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

/**
 * 首页：首页和我的需求两个标签，以及会话列表、系统消息、我的账户、设置的入口
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
	/** 推送的 API Key */
	private static final String PUSH_API_KEY = "myesteward";
	private HomeFrgment homeFrgment;
	private OrderFrgment orderFrgment;
	private TextView tv_bt1, tv_bt2;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_home;
	}

	@Override
	protected void initView() {
		// Registered here so MyEstwardsApp.fragmentexit can finish this page.
		MyEstwardsApp.getinstence().addFragmentActivity(this);
		tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
		tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
		// The first tab starts selected, matching the fragment left visible below.
		tv_bt1.setSelected(true);
		homeFrgment = new HomeFrgment();
		orderFrgment = new OrderFrgment();
		// Both fragments are added once and the second is hidden, so switching never recreates
		// them and each keeps its state.
		getFragmentManager().beginTransaction().add(R.id.content_frame, homeFrgment)
				.add(R.id.content_frame, orderFrgment).hide(orderFrgment).commit();
		// Push work starts on each initView, using the application context and the API-key login
		// type.
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
	}

	@Override
	protected void setListener() {
		tv_bt1.setOnClickListener(this);
		tv_bt2.setOnClickListener(this);
		findViewById(R.id.tv_bt3).setOnClickListener(this);
		findViewById(R.id.tv_bt4).setOnClickListener(this);
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.tv_setting).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 发布需求或投诉后点“查看”，回到首页时显示我的需求
		if (MyUtils.record == 3) {
			// The flag is reset first, so the jump happens once each time it is set.
			MyUtils.record = 0;
			showTab(false);
		}
	}

	/** 切换首页和我的需求 */
	private void showTab(boolean home) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (home) {
			transaction.show(homeFrgment).hide(orderFrgment);
		} else {
			transaction.show(orderFrgment).hide(homeFrgment);
		}
		transaction.commit();
		// The selected state of the two tab buttons follows the visible fragment.
		tv_bt1.setSelected(home);
		tv_bt2.setSelected(!home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bt1:
			showTab(true);
			break;
		case R.id.tv_bt2:
			showTab(false);
			break;
		case R.id.tv_bt3:
			startActivity(new Intent(this, ConversationListActivity.class));
			break;
		case R.id.tv_bt4:
			startActivity(new Intent(this, SystemMessageActivity.class));
			break;
		case R.id.account:
			startActivity(new Intent(this, MyAccountActivity.class));
			break;
		case R.id.tv_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}
}
