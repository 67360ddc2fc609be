/*
 * Shows the screen FaBuWait opens when the server does not answer with isOK equal to 1. The
 * activity is passed to the application object's addActivity. Its one button stores 2 in the
 * shared MyUtils.record field and then calls the application's exit().
 */
package com.example.myesteward.home;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

/**
 * 
 * 抢单失败
 *
 */
public class FaBuLoseer extends BaseActivity {
	private Button btn_Link;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		btn_Link = (Button) findViewById(R.id.btn_Link);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_pipei_loser;
	}

	@Override
	protected void setListener() {
		btn_Link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyUtils.record = 2;
				MyEstwardsApp.getinstence().exit();

			}
		});

	}

	@Override
	protected void initData() {

	}

	/**
	 * Returning false without calling super skips the Activity's own key handling, so the back key
	 * does not leave this screen by the default route.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
