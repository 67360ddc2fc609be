/*
 * Success page shown after the join information is submitted; on open it stores "1" under
 * SwitchData.STATUS in the "user" preferences. Every control, and the back key, ends by calling
 * the app's exit() through MyEstwardsApp. The next button, the back icon, the see link and the
 * back key open HomePageActivity first when MyUtils.ISRegister is 1, and the next button and the
 * see link also set MyUtils.record. The profile link instead opens YizhuanyuanInfoActivity with
 * two string extras.
 */
package com.example.myesteward.forhelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.userinfo.YizhuanyuanInfoActivity;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

/**
 * join 中信息提交成功去向，状态值记为1
 * 
 * */
public class Submit extends BaseActivity {
	private TextView tv_submit;// 完善资料
	private Button btn_next;
	private ImageView iv_back;
	private TextView tv_see;
	@Override
	protected void initView() {
		MyEstwardsApp.getinstence().addActivity(this);
		SharedPreferences preferences = getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the status is saved before any button can call exit().
		preferences.edit().putString(SwitchData.STATUS, "1").commit();
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_submit = (TextView) findViewById(R.id.tv_ziliao);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_see=(TextView) findViewById(R.id.tv_see);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Submit.this,YizhuanyuanInfoActivity.class);
				// Both extras are strings, so the receiving page has to read them as strings.
				intent.putExtra("intentflag", "1");
				intent.putExtra("backflag", "backflag");
				startActivity(intent);
				MyEstwardsApp.getinstence().exit();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// record is set to 2 whether or not the user came from registration.
				MyUtils.record = 2;
				if(MyUtils.ISRegister==1){
					// Started from the application context just before exit().
					Intent intents=new Intent(Submit.this.getApplicationContext(),HomePageActivity.class);
					startActivity(intents);
				}
				MyEstwardsApp.getinstence().exit();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(MyUtils.ISRegister==1){
					Intent intent=new Intent(Submit.this.getApplicationContext(),HomePageActivity.class);
					startActivity(intent);
				}
				MyEstwardsApp.getinstence().exit();
			}
		});
		tv_see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(MyUtils.ISRegister==1){
					Intent intents=new Intent(Submit.this.getApplicationContext(),HomePageActivity.class);
					startActivity(intents);
					MyEstwardsApp.getinstence().exit();
				}else{
					// A user who did not come from registration gets record 6 instead of the home
					// page.
					MyUtils.record=6;
					MyEstwardsApp.getinstence().exit();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(MyUtils.ISRegister==1){
				Intent intents=new Intent(Submit.this.getApplicationContext(),HomePageActivity.class);
				startActivity(intents);
				
			}
			MyEstwardsApp.getinstence().exit();
		}
		// Still returns the default result, so the back key also gets its normal handling after
		// exit().
		return super.onKeyDown(keyCode, event);
		
	}
	@Override
	protected int getLayoutId() {
		return R.layout.aty_submit_success;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
	}
}
