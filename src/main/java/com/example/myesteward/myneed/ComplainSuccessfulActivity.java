/*
 * Confirmation screen shown after a complaint, with a header that has no button and one action
 * that closes it together with the need detail screen.
 */
package com.example.myesteward.myneed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.Header;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

/**
 * 投诉成功
 */
public class ComplainSuccessfulActivity extends BaseActivity implements OnClickListener {

	private TextView btnCkgdtsjl;

	@Override
	protected void initView() {
		mHeader = new Header(this, this);
		mHeader.initNaviBarNoBtn("投诉成功");
		btnCkgdtsjl = (TextView) findViewById(R.id.btn_ckgdxqjl);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_complain_successful;
	}

	@Override
	protected void setListener() {
		btnCkgdtsjl.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == btnCkgdtsjl) {
			// Relies on MyneedDetalActivity.instance being set; it finishes that screen, sets
			// MyUtils.record to 3 and calls exitChat before closing this one.
			MyneedDetalActivity.instance.finish();
			MyUtils.record = 3;
			MyEstwardsApp.getinstence().exitChat();
			finish();
		}
	}

}
