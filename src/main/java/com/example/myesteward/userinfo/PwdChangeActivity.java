/*
 * Lets a signed-in user change their password. initView reads the user id and a stored password
 * hash from the "user" preferences, then sets up three password fields that filter their input. A
 * click on the confirm button runs judge_pwd, and change_pwd runs only if every check passes,
 * posting the id and the new hash to the server. judge_pwd fills the oldpwd, newpwd and secondpwd
 * fields that onClick then reads, so it must run first. On a positive server result the stored
 * hash is replaced and PwdChangeOKActivity is opened.
 */
package com.example.myesteward.userinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.example.myesteward.bean.BaseBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.seldatra.myesteward.R;

import java.util.HashMap;
import java.util.Map;

//密码修改

public class PwdChangeActivity extends BaseActivity implements View.OnClickListener {
	private String mid;
	private Button change_pwd_ok;
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText second_pwd;
	private String oldpwd;
	private String newpwd;
	private String secondpwd;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Hash of the current password, read once in initView; judge_pwd compares the hash of the
	 * typed old password against it.
	 */
	private String password;

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("密码修改");
		MyEstwardsApp.getinstence().addActivity(this);
		preferences = this.getSharedPreferences("user", MODE_PRIVATE);
		editor = preferences.edit();
		mid = preferences.getString("userId", "");
		password = preferences.getString("changemd5password", "");
		init();
		register();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pwd_change;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	private void init() {
		change_pwd_ok = (Button) findViewById(R.id.change_pwd_ok);
		old_pwd = (EditText) findViewById(R.id.input_old_pwd);
		new_pwd = (EditText) findViewById(R.id.input_new_pwd);
		second_pwd = (EditText) findViewById(R.id.input_second_new_pwd);
		new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤特殊字符
				String inputresult = SwitchData.input(s.toString());
				// Rewrites the field only when SwitchData.input changed the text. setText fires
				// this watcher again, so without this check every keystroke would set the text
				// again without end. The caret is moved to the end because setText resets it.
				if (!s.toString().equals(inputresult)) {
					new_pwd.setText(inputresult);
					new_pwd.setSelection(inputresult.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		old_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤特殊字符
				String inputresult = SwitchData.input(s.toString());
				// Same filtering as the new-password field, applied to the current password.
				if (!s.toString().equals(inputresult)) {
					old_pwd.setText(inputresult);
					old_pwd.setSelection(inputresult.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		second_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤特殊字符
				String inputresult = SwitchData.input(s.toString());
				// Same filtering again, for the confirmation field.
				if (!s.toString().equals(inputresult)) {
					second_pwd.setText(inputresult);
					second_pwd.setSelection(inputresult.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void register() {
		change_pwd_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_ok:
			if (judge_pwd()) {
				// Sends the hash of the confirmation text, which judge_pwd has just checked equals
				// the new password; the plain text itself is not passed on.
				change_pwd(mid, MyMD5.MD5(secondpwd));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast: old password
	 * non-empty, its hash equal to the stored one, its length 6..16, new password non-empty and
	 * 6..16 long and different from the old one, confirmation non-empty and equal to the new one.
	 * Every input is trimmed first, so "  abc123 " counts as the 6-character "abc123".
	 */
	private boolean judge_pwd() {
		boolean judge = false;
		oldpwd = old_pwd.getText().toString().trim();
		newpwd = new_pwd.getText().toString().trim();
		secondpwd = second_pwd.getText().toString().trim();
		if (oldpwd.equals("")) {
			ShowUtil.showToast(context, "当前密码输入框不能为空");
		} else {
			if (!password.equals(MyMD5.MD5(oldpwd))) {
				ShowUtil.showToast(context, "当前密码输入不正确,请重新输入");
			} else {
				// The lower bound is <= 5, so "abc12" fails and "abc123" passes; 16 characters
				// pass and 17 fail.
				if (oldpwd.length() <= 5 || oldpwd.length() > 16) {
					ShowUtil.showToast(context, "当前密码输入不符合要求");
				} else {
					if (newpwd.equals("")) {
						ShowUtil.showToast(context, "新密码不能为空");
					} else {
						if (newpwd.length() <= 5 || newpwd.length() > 16) {
							ShowUtil.showToast(context, "新密码输入不符合要求");
						} else {
							if (oldpwd.equals(newpwd)) {
								ShowUtil.showToast(context, "新密码和原密码不能相同");
							} else {
								if (secondpwd.equals("")) {
									ShowUtil.showToast(context, "确认密码不能为空");
								} else {
									if (!newpwd.equals(secondpwd)) {
										ShowUtil.showToast(context, "确认密码必须与新密码一致，请重新输入");
									} else {
										judge = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return judge;

	}

	/**
	 * The password parameter is the new hash and shadows the field of the same name, and mid
	 * likewise shadows the field. callData builds the request, and showData handles the parsed
	 * BaseBean.
	 */
	private void change_pwd(String mid, final String password) {
		showProgressBar();
		new OptData<BaseBean>(this).readData(new QueryData<BaseBean>() {

			@Override
			public String callData() {
				String url = "https://www.estore.example/appUser/reSetPassword.shtml";
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("mid", mid);
				data.put("password", password);
				Log.e("xu", "data=" + url + "?mid=" + mid);
				return new HttpNetRequest().connect(url, data);
			}

			@Override
			public void showData(BaseBean result) {
				hideProgressBar();

				// A null result only hides the progress bar and gives the user no message.
				if (result != null) {
					if (result.getIsOK() > 0) {
						// Stores the new hash under Datas.CHANGEMd5PASSWORD and removes the
						// Datas.PWD entry. commit writes both synchronously before the
						// confirmation screen starts.
						editor.putString(Datas.CHANGEMd5PASSWORD, password);
						editor.remove(Datas.PWD);
						editor.commit();
						Intent intent = new Intent(PwdChangeActivity.this,
								PwdChangeOKActivity.class);
						startActivity(intent);
					} else {
						ShowUtil.showToast(context, result.getErr());
					}
				}
			}
		}, BaseBean.class);

	}
}
