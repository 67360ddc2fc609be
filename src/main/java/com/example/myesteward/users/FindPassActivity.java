/*
 * Password-recovery screen: the user enters a phone number, asks the server to send a code to it,
 * then submits the phone and the typed code for checking. Both requests go through
 * OptData.readData, whose QueryData callback builds the request in callData and handles the reply
 * in showData. showData also hides the progress bar shown just before. A successful send starts
 * the shared timeCount, and a successful check opens ResetPasswordActivity with the phone and
 * code. Both requests send bnsId "2".
 */
package com.example.myesteward.users;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.TimeCount;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.BaseBean;
import com.seldatra.myesteward.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener{

	private Button bt_next;
	private EditText et_phone;//手机号码
	private EditText et_yanzheng;
	private TextView tv_yanzheng;//获取验证码
	/**
	 * Passed unchanged to TimeCount when it is built in init.
	 */
	private int timeCountType=0;
	/**
	 * Built once in init and started only after the server confirms a code was sent.
	 */
	private TimeCount timeCount;
	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("找回密码");
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_findpass;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}
	
	
	private void init(){
		bt_next = (Button) findViewById(R.id.bt_next);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		tv_yanzheng = (TextView) findViewById(R.id.tv_yanzheng);
		
		bt_next.setOnClickListener(this);
		tv_yanzheng.setOnClickListener(this);
		
		MyEstwardsApp.getinstence().addActivity(this);
		// Must come after the view lookups above, since the phone field and the text view are
		// handed to it.
		timeCount = new TimeCount(60000,1000,tv_yanzheng,et_phone,timeCountType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run empty, then length, then pattern; the first failure shows a toast and leaves
		// the switch without sending anything.
		case R.id.tv_yanzheng://获取验证码
			
			if(et_phone.getText().toString().equals("")){
				ShowUtil.showToast(context, "请填写手机号");
				break;
			}
			if(et_phone.getText().toString().length()!=11){
				ShowUtil.showToast(context, "请输入正确的手机号");
						break;
			}
			if(isPhone(et_phone.getText().toString())==false){
				ShowUtil.showToast(context, "请输入正确的手机号");
				break;
			}
			
			getyanzheng(et_phone.getText().toString(), "2");
			break;
		case R.id.bt_next:
			if(et_phone.getText().toString().equals("")){
				ShowUtil.showToast(context, "请填写手机号");
				break;
			}
			if(isPhone(et_phone.getText().toString())==false){
				ShowUtil.showToast(context, "请输入正确的手机号");
				break;
			}
			if(et_phone.getText().toString().length()!=11){
				ShowUtil.showToast(context, "请输入正确的手机号");
						break;
			}
			
			// The code field is only checked for being non-empty; its content is judged by the
			// server.
			if(et_yanzheng.getText().toString().equals("")){
				ShowUtil.showToast(context, "请填写验证码");
				break;
			}
			yanzheng(et_phone.getText().toString(), "2", et_yanzheng.getText().toString());
			break;

		default:
			break;
		}
		
	}
	/**
	 * 校验手机号
	 */
	private boolean isPhone(String inputText) {
	    // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: "13812345678" matches,
	    // while "16812345678" and "1381234567" do not.
	    Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
	    Matcher  m = p.matcher(inputText);
	    return m.matches();
	    }
	
	
	
	/**
	 * 校验验证码
	 */
	public void yanzheng(final String phone, final String type,final String yzm){
		showProgressBar();
		
		OptData<BaseBean> data = new OptData<BaseBean>(this);
		data.readData(new QueryData<BaseBean>() {
	
			@Override
			public void showData(BaseBean t) {
				hideProgressBar();
				// A null result only hides the progress bar; no message is shown.
				if (t == null) {
					return;
				}
				// getIsOK above zero counts as success; otherwise the server's error text is shown
				// and nothing else changes.
				if(t.getIsOK()>0){
					ShowUtil.showToast(context, "验证成功");
					Intent ressetpwd_intent = new Intent(FindPassActivity.this, ResetPasswordActivity.class);
					ressetpwd_intent.putExtra("phone", phone);
					ressetpwd_intent.putExtra("yzm", yzm);
					startActivity(ressetpwd_intent);
				}else{
					ShowUtil.showToast(context, t.getErr());
				}
				
			}
		
			@Override
			public String callData() {
				HttpNetRequest httpRequest = new HttpNetRequest();
			
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("phone", phone);
				data.put("bnsId", type);
				data.put("cerCode", yzm);
				String jsonStr = httpRequest.connect("https://www.portal.example/appUser/validatePhone.shtml", data);
				return jsonStr;
			}
		}, BaseBean.class);
	}
	
	
	/**
	 * 获取验证码
	 * @param phone
	 * @param type
	 */
	public void getyanzheng(final String phone,final String type){
		showProgressBar();
		
		OptData<BaseBean> data = new OptData<BaseBean>(this);
		data.readData(new QueryData<BaseBean>() {
	
			@Override
			public void showData(BaseBean t) {
				hideProgressBar();
				if (t == null) {
					return;
				}
				if(t.getIsOK()>0){
					ShowUtil.showToast(context, "验证码已发送");
					
					timeCount.start();
				}else{
					ShowUtil.showToast(context, t.getErr());
				}
				
			}
		
			@Override
			public String callData() {
				HttpNetRequest httpRequest = new HttpNetRequest();
			
				// This request passes its parameters as a ready-made query string, while the check
				// in yanzheng passes a map.
				String data = "?phone="+phone+"&bnsId="+type;
				String jsonStr = httpRequest.connect("http://www.portal.example/appUser/getCerCode.shtml", data);
				return jsonStr;
			}
		}, BaseBean.class);
	}
	
}
