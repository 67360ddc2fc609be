/*
 * Shows the screen FaBuWait opens once its chat message to the helper returned by the server has
 * been sent. The one button stores 5 in MyUtils.record and calls the application's exit().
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
 * 发布成功
 * 
 * 
 */
public class FaBuSuccess extends BaseActivity {
	private int forHelpid;
	private Button goLink;
	private String id;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		id = getIntent().getStringExtra("id");
		goLink = (Button) findViewById(R.id.goLink);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_pipei_success;
	}

	@Override
	protected void setListener() {
		goLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyUtils.record = 5;
				MyEstwardsApp.getinstence().exit();

			}
		});

	}

	/**
	 * Returning false without calling super skips the Activity's own key handling, so the back key
	 * does not leave this screen by the default route.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void initData() {
		if (id != null) {
			if (id.equals("25")) {

			}

		}

	}
}
