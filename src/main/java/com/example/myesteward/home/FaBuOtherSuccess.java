/*
 * Shows the screen FaBuNeed opens after a category 25 post and its chat message succeed. It offers
 * three ways on. The main button and the "chakan" text store 2 and 3 in MyUtils.record, then call
 * the application's exit(). The "fabu" text opens FaBuNeed again for category "25". onKeyDown
 * keeps key presses from the base Activity.
 */
package com.example.myesteward.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

/**
 * 
 * 发布其他业务成功
 *
 */
public class FaBuOtherSuccess extends BaseActivity implements View.OnClickListener {
	private Button goLink;
	private TextView tv_chakan;
	private TextView tv_fabu;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		tv_chakan = (TextView) findViewById(R.id.tv_chakan);
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		MyEstwardsApp.getinstence().addActivity(this);
		goLink = (Button) findViewById(R.id.goLink);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_fabuothers;
	}

	@Override
	protected void setListener() {
		goLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyUtils.record = 2;
				MyEstwardsApp.getinstence().exit();

			}
		});

		tv_chakan.setOnClickListener(this);
		tv_fabu.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_fabu:
			// The new FaBuNeed is started before exit() is called. No name extra is passed, so
			// only the id drives that screen.
			Intent intent = new Intent(this, FaBuNeed.class);
			intent.putExtra("id", "25");
			startActivity(intent);
			MyEstwardsApp.getinstence().exit();

			break;
		case R.id.tv_chakan:
			MyUtils.record = 3;
			MyEstwardsApp.getinstence().exit();

			break;

		}

	}
}
