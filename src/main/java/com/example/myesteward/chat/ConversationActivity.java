/*
 * Shows a chat screen titled with the other party's name. onCreate reads targetId from the launch
 * URI and uses the app name for the MyUtils.GUANJIA_ID account. For any other id it calls
 * getUserInfo, which fetches the profile on a worker thread and sets the title back on the UI
 * thread. The back icon either closes chat screens through MyEstwardsApp or just finishes,
 * depending on Datas.isaddneed.
 */
package com.example.myesteward.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.url.Datas;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity {
	/**
	 * 标题栏：聊天名称
	 */
	private TextView tvName;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		// Registered with the application so that exitChat can close this screen together with the
		// others it holds.
		MyEstwardsApp.getinstence().addChatActivity(ConversationActivity.this);

		tvName = (TextView) findViewById(R.id.tvName);
		// 标题栏设置单聊聊天对象的昵称
		String targetId = getIntent().getData().getQueryParameter("targetId");
		// getIntent().getData() must be non-null here; an empty or absent targetId leaves the
		// title as laid out and skips the lookup.
		if (!TextUtils.isEmpty(targetId)) {
			/**
			 * 官方客服号
			 */
			if (MyUtils.GUANJIA_ID.equals(targetId)) {
				tvName.setText(getString(R.string.app_name));
			} else {
				getUserInfo(targetId);
			}
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When isaddneed is 1 the app closes both screen groups through exitNeed and
				// exitChat instead of finishing only this one.
				if(Datas.isaddneed == 1){
					MyEstwardsApp.getinstence().exitNeed();
					MyEstwardsApp.getinstence().exitChat();
				}else{
					finish();
				}
			}
		});
	}

	// 获取用户详情
	public void getUserInfo(final String userId) {
		new Thread() {
			public void run() {
				// The last character of the id is dropped before sending, e.g. "1007x" becomes
				// "1007"; the caller's non-empty check keeps the length at least 1.
				String userids = userId.substring(0, userId.length()-1);
				String values = "?userId=" + userids + "&contactRole=1";
				String UserInfo = new HttpNetRequest().connect("http://im.example/getUserInfo",
						values);
				try {
					JSONObject jsonobject = new JSONObject(UserInfo);
					final String userName = jsonobject.getJSONObject("result")
							.getString("realName");
					final String userNames = jsonobject.getJSONObject("result")
							.getString("userName");
					// Views may only be touched on the UI thread, so the title update is posted
					// back with runOnUiThread; an empty name leaves the title unchanged.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (MyEstwardsApp.RIGHTFRAGMENT == 1) {// 是不是用户身份
								if (!TextUtils.isEmpty(userName)) {
									tvName.setText(userName);
								}
							} else {
								if (!TextUtils.isEmpty(userNames)) {
									tvName.setText(userNames);
								}
							}
						}
					});
				} catch (JSONException e) {
					// A parse failure is only logged, and the title keeps its previous text.
					Log.e("getUserInfo", e.getMessage());
				}
			}
		}.start();
	}
}
