/*
 * Confirmation screen shown after a password change; its single button sends the user back to the
 * login screen.
 */
package com.example.myesteward.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.users.LoginActivity;
import com.seldatra.myesteward.R;

//密码修改成功activity

public class PwdChangeOKActivity extends BaseActivity {

	private Button gologin;

	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		gologin = (Button) findViewById(R.id.gologin);
		gologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(PwdChangeOKActivity.this,
						LoginActivity.class);
				// RIGHTFRAGMENT is set before LoginActivity starts. After that, exit and
				// fragmentexit are called on the app and this screen finishes.
				MyEstwardsApp.RIGHTFRAGMENT = 1;
				startActivity(intent1);
				MyEstwardsApp.getinstence().exit();
				MyEstwardsApp.getinstence().fragmentexit();
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pwd_changeok;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

}
