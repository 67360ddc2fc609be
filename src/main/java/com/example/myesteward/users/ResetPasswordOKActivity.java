/*
 * Success screen after a password reset. It joins the app-wide activity registry in initView, and
 * its single button opens LoginActivity and then calls exit() on that registry.
 */
package com.example.myesteward.users;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.MyEstwardsApp;
import com.seldatra.myesteward.R;

public class ResetPasswordOKActivity extends BaseActivity{
	private Button gologin;
	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		gologin = (Button) findViewById(R.id.gologin);
		gologin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResetPasswordOKActivity.this, LoginActivity.class);
				startActivity(intent);
				MyEstwardsApp.getinstence().exit();
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpasswordok;
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void initData() {
		
	}
}
