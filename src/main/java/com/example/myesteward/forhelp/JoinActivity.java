/*
 * Shows the join page: its button opens BuZhou_One, and both the back icon and the back key leave
 * the page. When the activity was started with the int extra "register" set to 1, leaving first
 * opens HomePageActivity. The activity also adds itself to the app's activity list.
 */
package com.example.myesteward.forhelp;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.seldatra.myesteward.R;

/**
 * 申请加入界面，立即申请
 * */
public class JoinActivity extends BaseActivity {
	private ImageView im_back;
	private int flag;
	private Button btn_join;
	@Override
	protected void initView() {
		// Read once at start; if the extra is missing, the default 0 gives a plain finish.
		flag=getIntent().getIntExtra("register", 0);
		MyEstwardsApp.getinstence().addActivity(this);
		btn_join = (Button) findViewById(R.id.btn_join);
		im_back = (ImageView) findViewById(R.id.im_back);
		btn_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JoinActivity.this,BuZhou_One.class);
				startActivity(intent);
			}
		});
		im_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(flag==1){
					Intent intent=new Intent(JoinActivity.this,HomePageActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_shenqing;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {

	}
	/**
	 * The back key leaves the page; a flag of 1 goes to the home page first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
		if(flag==1){
		Intent intent=new Intent(this,HomePageActivity.class);
		startActivity(intent);
		finish();
		}else{
			finish();
		}
		}
		// The default handling still runs after finish(), so the back key is not consumed here.
		return super.onKeyDown(keyCode, event);
	}
}
