/*
 * Takes a new password twice, checks it, and sends its MD5 hash to a reset endpoint along with the
 * phone number and verification code from the launching Intent. initView reads the Intent extras
 * and the "user" preferences before init binds the fields, and setListener needs bt_ok to be bound
 * already. On a positive isOK result the saved password entry is removed and
 * ResetPasswordOKActivity opens; otherwise the server's err text is shown.
 */
package com.example.myesteward.users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyMD5;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.LoginBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.seldatra.myesteward.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity{
	private EditText et_inputp_pwd;
	private EditText et_inputp_pwd_ok;
	private Button bt_ok;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String phone;
	/**
	 * Verification code from the "yzm" extra, sent as cerCode with the reset request.
	 */
	private String yzm;
	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("重置密码");
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Kept so the success branch can drop the stored password key.
		editor = preferences.edit();
		phone = getIntent().getStringExtra("phone");
		yzm = getIntent().getStringExtra("yzm");
		// Registers with the same MyEstwardsApp instance whose exit() the success screen calls
		// after opening LoginActivity.
		MyEstwardsApp.getinstence().addActivity(this);
		init();
	}

	private void init() {
		et_inputp_pwd = (EditText) findViewById(R.id.et_inputp_pwd);
		et_inputp_pwd_ok = (EditText) findViewById(R.id.et_inputp_pwd_ok);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		et_inputp_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replace the input with its filtered form when SwitchData.input changes it
				String old_string = s.toString();
				String new_string = SwitchData.input(old_string);
				// setText re-enters this listener, and this check ends that loop once filtering no
				// longer changes the text.
				if(!old_string.equals(new_string)){
					et_inputp_pwd.setText(new_string);
					// Moves the cursor to the end, because replacing the text resets it.
					et_inputp_pwd.setSelection(new_string.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_inputp_pwd_ok.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replace the input with its filtered form when SwitchData.input changes it
				String old_string = s.toString();
				String new_string = SwitchData.input(old_string);
				if(!old_string.equals(new_string)){
					// Same filtering as the first field, applied to the confirmation text.
					et_inputp_pwd_ok.setText(new_string);
					et_inputp_pwd_ok.setSelection(new_string.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_reset_password;
	}
	@Override
	protected void setListener() {
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first field is checked for being empty and for length. The two fields
				// are then compared exactly, so "abc" in both fields stops at the length toast.
				if (et_inputp_pwd.getText().toString().equals("")) {
					ShowUtil.showToast(context, "密码不能为空");
				} else if (et_inputp_pwd.getText().toString().length() < 6) {
					ShowUtil.showToast(context, "密码长度至少6位");
				} else if (et_inputp_pwd.getText().toString().equals( et_inputp_pwd_ok.getText().toString())) {
					// Only the trimmed confirmation text is MD5-hashed and passed on as pwd.
					resetpwd(phone, MyMD5.MD5(et_inputp_pwd_ok.getText().toString().trim()));
				} else {
					ShowUtil.showToast(context, "密码和确认密码必须一致");
				}
			}
		});
	}
	@Override
	protected void initData() {
		
	}
	
	
	
	/**
	 * 重置密码
	 */
	public void resetpwd(String phone, String pwd){
		// Hidden again at the top of showData, including when the result is null.
		showProgressBar();
		OptData<LoginBean> mOptData =  new OptData<LoginBean>(this);
		mOptData.readData(new QueryData<LoginBean>() {

			@Override
			public void showData(LoginBean t) {
				hideProgressBar();
				if (t == null) {
					return;
				}
				// An isOK above zero means success; any other value shows the response's err text.
				if(t.getIsOK() > 0){
					Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordOKActivity.class);
					// Removes the saved Datas.PWD entry and commits it before the success screen
					// opens.
					editor.remove(Datas.PWD);
					editor.commit();
					startActivity(intent);
				}else{
					ShowUtil.showToast(context, t.getErr());
				}
			}

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> params = new HashMap<String, Object>();
				// The phone used here is the method parameter, which shadows the field of the same
				// name; pwd is already the hash.
				params.put("phone", phone);
				params.put("pwd", pwd);
				params.put("bnsId", 2);
				params.put("cerCode", yzm);
				String result = httpNetRequest.connect("https://www.app-service.example/appUser/resetPwd.shtml", params);
				return result;
			}
		}, LoginBean.class);
	}
}
