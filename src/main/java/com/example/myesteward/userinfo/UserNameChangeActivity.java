/*
 * Lets the user change their username. initView loads the id and current name from the "user"
 * preferences, and the current name is shown as a hint. As the user types, a watcher strips
 * trailing whitespace and disallowed characters. On confirm, the trimmed name must be 6 to 16
 * characters long before changename sends it with the id. On success the new name and
 * Datas.USERNAMESTATUS are saved, Datas.ischangged is set to 1, and the screen closes.
 */
package com.example.myesteward.userinfo;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.bean.BaseBean;
import com.example.myesteward.url.Datas;
import com.seldatra.myesteward.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserNameChangeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button change_name_ok;
	private EditText user_name_input;
	private SharedPreferences preferences;
	private String userid;
	private String userName;
	private String inputname;
	private SharedPreferences.Editor editor;

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("用户名修改");
		preferences = this.getSharedPreferences("user", MODE_PRIVATE);
		userid = preferences.getString("userId", "");
		userName = preferences.getString("userName", "");
		editor = preferences.edit();
		init();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_usernamechange;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	private void init() {
		user_name_input = (EditText) findViewById(R.id.user_name_input);
		user_name_input.setHint(userName);
		change_name_ok = (Button) findViewById(R.id.change_name_ok);
		change_name_ok.setOnClickListener(this);
		user_name_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Handles the last typed character first: if it is whitespace it is dropped and
				// the caret moves to the end. The current text is then trimmed, run through
				// stringFilter, and rewritten only if that changes it. Each setText fires this
				// watcher again, which stops once the text passes both checks unchanged.
				if (!TextUtils.isEmpty(s)) {
					CharSequence last = s.subSequence(s.length() - 1,
							s.length());
					if (last.toString().trim().length() == 0) {
						// 去掉末尾输入的空白字符
						user_name_input.setText(s.subSequence(0,
								s.length() - 1));
						user_name_input.setSelection(user_name_input.getText()
								.length());
					}
					String s_last = user_name_input.getText().toString().trim();
					String result_last = stringFilter(s_last);
					if (!s_last.equals(result_last)) {
						user_name_input.setText(result_last);
						user_name_input.setSelection(result_last.length());
					}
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

	/**
	 * Removes every character outside ASCII letters, digits and the U+4E00 to U+9FA5 CJK range,
	 * then trims. Example: "ab c_1" becomes "abc1".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 只允许字母数字中文
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		String str_new = m.replaceAll("").trim();
		return str_new;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_name_ok:
			inputname = user_name_input.getText().toString().trim();
			// Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
			if (inputname.length() < 6 || inputname.length() > 16) {
				ShowUtil.showToast(context, "输入的用户名不符合要求");
			} else {
				changename(userid, inputname);
			}
			break;
		default:
			break;
		}
	}

	private void changename(String userid, final String inputusername) {
		showProgressBar();
		new OptData<BaseBean>(this).readData(new QueryData<BaseBean>() {

			@Override
			public String callData() {
				String url = "http://www.estore.example/appUser/reSetUsername.shtml";
				// The id and name are passed as a ready-made query string rather than as a map as
				// in the password request.
				String data = "?mid=" + userid + "&username=" + inputusername;
				return new HttpNetRequest().connect(url, data);
			}

			@Override
			public void showData(BaseBean result) {
				hideProgressBar();
				// A null result only hides the progress bar. A non-positive getIsOK shows the
				// server's error text and keeps the screen open.
				if (result != null) {
					if (result.getIsOK() > 0) {
						ShowUtil.showToast(context, "用户名修改成功");
						Datas.ischangged = 1;
						editor.putString("userName", inputusername);
						editor.putInt(Datas.USERNAMESTATUS, 1);
						editor.commit();
						finish();
					}else{
						ShowUtil.showToast(context, result.getErr());
					}
				}
			}
		}, BaseBean.class);
	}
}
