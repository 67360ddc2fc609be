/*
 * Handles push service callbacks: registering the device's push channel with the app server, and
 * turning arriving notifications into local state and chat messages. onBind stores the channel id
 * and context in fields and uploads them with the current user id on a background thread.
 * onNotificationArrived parses the notification's custom JSON and branches on its type: type "1"
 * saves a system message, raises an unread flag and may forward a chat message, while type "2"
 * updates a stored status. Clicking a notification only calls the app's exit methods, and the tag,
 * unbind and pass-through callbacks do nothing.
 */
package com.example.myesteward.recerve;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.SystemMessageBean;
import com.example.myesteward.url.Datas;
import com.example.myesteward.url.SwitchData;
import com.example.myesteward.util.MyUtils;
import com.example.myesteward.util.SystemMessageUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Shared preferences file "user", opened anew on each notification; it holds the unread flag,
	 * the status and the sender name and avatar.
	 */
	SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Channel id from the latest onBind, read by the upload thread after onBind returns.
	 */
	private String channleid;
	Context context;

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 这里把获取的channel id和当前用户id上传到应用server中。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		/*
		 * 在这里绑定成功，您绑定的channelId即为，当前用户匹配到的频道。
		 * 所以，在这里您就可以点对点向此频道发送消息内容，该用户也可以收到该消息。
		 */
		this.channleid = channelId;
		// Both fields are stored even on failure, so a failed bind leaves channleid as the null
		// the SDK passes.
		this.context = context;
		if (errorCode != 0) {// 绑定失败时没有channel id
			return;
		}
		// The upload runs off the receiver's thread, as Android forbids network calls on the main
		// thread; its result is not checked.
		new Thread() {
			public void run() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("id", MyUtils.getUserId(MyPushMessageReceiver.this.context));
				values.put("channel_id", MyPushMessageReceiver.this.channleid);
				httpNetRequest.connect("https://im.push-server.example/updateChannelId", values);
			};
		}.start();

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context,String message, String customContentString) {
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */

	@Override
	public void onNotificationArrived(Context context, String title,String description, String customContentString) {
		// Every getString below throws JSONException on a missing key, and all of them run before
		// anything is stored, so a notification without one of the keys is skipped entirely.
		try {
			preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			editor = preferences.edit();
			JSONObject customJson = new JSONObject(customContentString);
			JSONObject demandResult = customJson.getJSONObject("demandResult");/** 需求信息 */
			String type = demandResult.getString("type");/** 消息类型 */
			if (type.equals("1")) {
				String demandRelationId = demandResult.getString("demandRelationId");
				// Drops the last character of contactId, e.g. "5012" becomes "501". The value must
				// not be empty, since substring(0, -1) throws an exception that the JSONException
				// handler does not catch.
				String contactId = demandResult.getString("contactId").substring(0, demandResult.getString("contactId").length()-1);
				String demandId = demandResult.getString("demandId");
				String alert = demandResult.getString("alert");
				String userId = demandResult.getString("userId");
				String sendTime = demandResult.getString("sendTime");
				// Appending "000" multiplies the value by 1000 as text, e.g. "1500000000" becomes
				// "1500000000000".
				sendTime = sendTime + "000";
				String dOrederId = demandResult.getString("dOrederId");
				String userRole = demandResult.getString("userRole");
				
				SystemMessageBean messages = new SystemMessageBean();
				messages.setAlert(alert);
				messages.setContactId(contactId);
				messages.setDemandId(demandId);
				messages.setDemandRelationId(demandRelationId);
				messages.setdOrederId(dOrederId);
				messages.setSendTime(sendTime);
				messages.setType(type);
				messages.setUserId(userId);
				messages.setUserRole(userRole);
				// The message is saved before any chat forwarding, so it is kept even if the later
				// send fails.
				SystemMessageUtil.getInstance(context).insertAndClose(messages);
				
				// commit writes synchronously, so the unread flag is on disk before the chat send
				// starts.
				editor.putInt("isRead", 1);
				editor.commit();
				// A chat message is forwarded only while MyEstwardsApp.RIGHTFRAGMENT is 1. Role
				// "1" sends to contactId plus "3" (e.g. "5013"), role "4" sends to
				// MyUtils.GUANJIA_ID, and any other role only stores the message.
				if (userRole.equals("1")&&MyEstwardsApp.RIGHTFRAGMENT==1) {
					TextMessage txtMsg2 = new TextMessage("您有一条新的需求");
					final Context context_ = context;
					// The extra field holds three empty slots, then contactId, demandId and
					// demandRelationId, e.g. ",,,501,77,9".
					txtMsg2.setExtra(",,,"+contactId+","+demandId+","+demandRelationId);//消息辅助字段设置
					// The sender id is the user id with "1" appended. The name and avatar fall
					// back to "" when they are not in preferences.
					txtMsg2.setUserInfo(new UserInfo(MyUtils.getUserId(context_) +"1", preferences.getString(Datas.USERNAME, ""), Uri.parse(preferences.getString(Datas.HEADPIC, ""))));
					// 发送消息
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, contactId+"3", txtMsg2, "", "", new RongIMClient.SendMessageCallback() {

						public void onSuccess(Integer msgId) {
						}

						// Only failures are reported to the user, as a toast on the receiver's
						// context.
						public void onError(Integer msgId, RongIMClient.ErrorCode msgCode) {
							ShowUtil.showToast(context_, "消息发送失败");
						}
					});
				}else if (userRole.equals("4")&&MyEstwardsApp.RIGHTFRAGMENT==1) {
					// Same message and sender as the role "1" branch, but sent to a fixed
					// recipient.
					TextMessage txtMsg2 = new TextMessage("您有一条新的需求");
					final Context context_ = context;
					txtMsg2.setExtra(",,,"+contactId+","+demandId+","+demandRelationId);//消息辅助字段设置
					txtMsg2.setUserInfo(new UserInfo(MyUtils.getUserId(context_) +"1", preferences.getString(Datas.USERNAME, ""), Uri.parse(preferences.getString(Datas.HEADPIC, ""))));
					// 发送消息
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, MyUtils.GUANJIA_ID, txtMsg2, "", "", new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer msgId) {
						}

						@Override
						public void onError(Integer msgId, RongIMClient.ErrorCode msgCode) {
							// Same failure toast as the role "1" branch.
							ShowUtil.showToast(context_, "消息发送失败");
						}
					});
				}
				
			}else if(type.equals("2")){
				// Type "2" sets the stored status to "3" without saving a system message. Types
				// other than "1" and "2" are ignored.
				Log.e("TAG", "---------------------------***********审核通过的推送消息");
				editor.putString(SwitchData.STATUS, "3");
				editor.commit();
			}
		} catch (JSONException e) {// json内容解析异常
			// Parse errors are only printed, so a bad payload changes neither preferences nor the
			// message store.
			e.printStackTrace();
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,String description, String customContentString) {
		// Ignores the notification's title and content. It calls the app singleton's four exit
		// methods in this order.
		MyEstwardsApp.getinstence().exit();
		MyEstwardsApp.getinstence().fragmentexit();
		MyEstwardsApp.getinstence().exitChat();
		MyEstwardsApp.getinstence().exitNeed();
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

}
