/*
 * Lets a signed-in user move their account to a new mobile number in three server steps. Tapping
 * the code button checks the old and new numbers against the number saved in the "user"
 * preferences. If they pass, it asks the server to text a code to the new number and starts a
 * 60-second countdown. Tapping submit repeats the checks and asks the server to validate the code
 * for the new number; only on success does it send the rebinding request with the stored user id.
 * The fields newphone and cre_code carry the entered values from one step to the next, and a
 * successful rebinding writes the new number back to preferences and closes the screen.
 */
package com.example.myesteward.userinfo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.bean.BaseBean;
import com.example.myesteward.util.TimeCountTwo;
import com.seldatra.myesteward.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 手机号码绑定
 * 
 */
public class IphoneBindingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Sent unchanged as bnsId in the code, validation and rebinding requests.
	 */
	private int bnsId=3;//请求该接口时传3
	/**
	 * mid and shard_phone come from preferences in initView. oldphone, newphone and cre_code are
	 * overwritten from the inputs on each tap, and newphone and cre_code as last read are what
	 * seng_new_phone submits.
	 */
	private String mid, newphone, oldphone, cre_code,shard_phone,tmpphone;
	private EditText input_old_phone_ed;// 输入原手机号
	private EditText input_new_phone_ed;// 输入新手机号码
	private EditText input_cerCode_ed;// 输入验证码
	private TextView cerCode_button;// 获取验证码
	private Button cerCode_button_ok;// 提交按钮
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Passed to the countdown as its type argument and stays 0 in this class.
	 */
	private int timeCountType=0;
	
	private TimeCountTwo timeCount;// 验证码倒计时

	@Override
	protected void initView() {
		initHeader();
		mHeader.initNaviBar("手机号码绑定");
		preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		mid = preferences.getString("userId", "");// 获取userID
		// The number the user must re-enter as the old number before either step can proceed.
		shard_phone=preferences.getString("phone", "");
		editor = preferences.edit();
		init();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_iphonebinding;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		// Stops the running countdown so it does not keep ticking after the screen is gone.
		timeCount.cancel();// 倒计时随界面结束
		super.onDestroy();
	}

	private void init() {
		input_old_phone_ed = (EditText) findViewById(R.id.input_old_phone_ed);
		input_new_phone_ed = (EditText) findViewById(R.id.input_new_phone_ed);
		input_cerCode_ed = (EditText) findViewById(R.id.input_cerCode_ed);
		cerCode_button = (TextView) findViewById(R.id.cerCode_button);
		cerCode_button_ok = (Button) findViewById(R.id.cerCode_button_ok);
		cerCode_button.setOnClickListener(this);
		cerCode_button_ok.setOnClickListener(this);
		timeCount = new TimeCountTwo(60000, 1000, cerCode_button,input_new_phone_ed,input_old_phone_ed,timeCountType);// 参数依次为总时长,和计时的时间间隔;
												

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.cerCode_button:
			cercode();
			break;
		case R.id.cerCode_button_ok:// 提交
			send_getCerCode();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void cercode() {
		// The checks run in a fixed order and stop at the first failure with a toast: old number
		// empty, old number different from the saved one, new number empty, new number not
		// matching isPhone, new number equal to old. cre_code is read here but not checked,
		// because no code has been sent yet.
		cre_code = input_cerCode_ed.getText().toString().trim();
		oldphone=input_old_phone_ed.getText().toString().trim();
		newphone = input_new_phone_ed.getText().toString().trim();
		tmpphone=newphone;
		if (oldphone.equals("")) {
			ShowUtil.showToast(context, "请输入正确的原号码");
		}else if(!(oldphone.equals(shard_phone))){
			ShowUtil.showToast(context, "输入正确的原号码");
		}
		else if (newphone.equals("")) {
			ShowUtil.showToast(context, "请输入正确的新号码");
		} else if (!(isPhone(newphone))) {
			ShowUtil.showToast(context, "请输入正确的新号码");
		}
		else if(oldphone.equals(newphone)){
			ShowUtil.showToast(context, "新手机号不能与原手机号一样");
		}
		else if (newphone.length() == 11) {
			send_cercode(newphone);
			
		}
		
	}
	
	/**
	 * 请求服务器发送验证码
	 */
	private void send_cercode(final String phone){
		showProgressBar();
		OptData<BaseBean> optData = new OptData<BaseBean>(this);
		optData.readData(new QueryData<BaseBean>() {
			
			@Override  
			public void showData(BaseBean t) {
				hideProgressBar();
				// A null bean is reported as a failed connection. A positive isOK means the code
				// was sent, and any other value shows the server's error text.
				if (t != null) {
					if (t.getIsOK() > 0) {
						ShowUtil.showToast(context, "验证码已发送");
						// The countdown starts only after the server accepts, so a rejected
						// request does not start the 60-second wait.
						timeCount.start();
					} else {
						ShowUtil.showToast(context, t.getErr());
					}
				} else {
					ShowUtil.showToast(context, "连接服务器失败");
				}
				
			}
			
			@Override	
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				// Sent as a query string, for example ?phone=13912345678&bnsId=3, unlike the later
				// two requests, which pass a map.
				String data = "?phone=" + phone + "&bnsId=" + bnsId;
				String str = httpNetRequest.connect(
						"http://www.service.example/appUser/getCerCode.shtml", data);
				return str;
			}
		}, BaseBean.class);
		
	}

	/**
	 * Runs the same checks as cercode plus an explicit length test, so a 10-digit 1391234567 is
	 * rejected before the pattern is tried. Passing every check starts code validation.
	 */
	private void send_getCerCode() {
		cre_code = input_cerCode_ed.getText().toString().trim();
		oldphone=input_old_phone_ed.getText().toString().trim();
		newphone = input_new_phone_ed.getText().toString().trim();
		
		if (oldphone.equals("")) {
			ShowUtil.showToast(context, "请输入正确的原号码");
		}else if(!(oldphone.equals(shard_phone))){
			ShowUtil.showToast(context, "请输入正确的原号码");
		}
		else if (newphone.equals("")) {
			ShowUtil.showToast(context, "请输入正确的新号码");
		}else if(newphone.length()!=11){
			ShowUtil.showToast(context, "请输入正确的新号码");
		}
		else if (!(isPhone(newphone))) {
			ShowUtil.showToast(context, "请输入正确的新号码");
		}
		else if(oldphone.equals(newphone)){
			ShowUtil.showToast(context, "新手机号不能与原手机号一样");
		}else{
			get_crecode();
		}
		
	}
	/**
	 * 先验证验证码是否正确
	 */
	private void get_crecode(){
		showProgressBar();
		OptData<BaseBean> optData = new OptData<BaseBean>(this);
		optData.readData(new QueryData<BaseBean>() {
			
			
			@Override
			public String callData() {
				// Re-reads the inputs when the request runs, so the fields hold whatever the user
				// typed at that moment; seng_new_phone later submits these same values.
				newphone = input_new_phone_ed.getText().toString().trim();
				cre_code = input_cerCode_ed.getText().toString().trim();
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("phone", newphone);
				data.put("cerCode", cre_code);
				data.put("bnsId", bnsId);
				String str = httpNetRequest.connect("https://www.service.example/appUser/validatePhone.shtml",data);
				return str;
			}
			
			@Override
			public void showData(BaseBean t) {
				hideProgressBar();
				// Only a positive isOK goes on to the rebinding request; otherwise the server's
				// error text is shown when a result exists.
				if (t != null) {
					if (t.getIsOK() > 0) {
						seng_new_phone();

					} else {
						ShowUtil.showToast(context, t.getErr());
					}
				}
				
			}
		}, BaseBean.class);
	}
	/**
	 * Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, 17012345678
	 * matches, while 16012345678 and 1381234567 do not; matches() requires the whole string to fit
	 * the pattern.
	 */
	private boolean isPhone(String inputText) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	/**
	 * 提交新手机号码绑定
	 */
	private void seng_new_phone() {
		/*
		 * mid用户ID ，phone：手机号 cerCode：验证码 bnsId:接口值为3
		 */
		showProgressBar();
		OptData<BaseBean> optData = new OptData<BaseBean>(this);
		optData.readData(new QueryData<BaseBean>() {
			
			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> data = new HashMap<String, Object>();
				// Sends the user id from preferences together with the number and code that the
				// previous step verified.
				data.put("mid", mid);
				data.put("phone", newphone);
				data.put("cerCode", cre_code);
				data.put("bnsId", bnsId);
				String str = httpNetRequest.connect("https://www.service.example/appUser/reSetPhone.shtml", data);
				return str;
			}
			
			@Override
			public void showData(BaseBean t) {
				hideProgressBar();
				if (t != null) {
					if (t.getIsOK() > 0) {
						ShowUtil.showToast(context, "手机号码修改成功");
						// Updates the saved number so that the next old-number check on this
						// screen compares against the new one; commit writes it before the screen
						// closes.
						editor.putString("phone", newphone);
						editor.commit();
						finish();
					} else {
						ShowUtil.showToast(context, t.getErr());
					}
				}
			}
		}, BaseBean.class);
		
	}

}
