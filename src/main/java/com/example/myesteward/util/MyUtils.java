/*
 * Holds app-wide static state shared between screens, plus small helpers over the "mid"
 * preferences file and the RongIM client. The user id is stored there as an int and is used to
 * turn chat ids back into user ids. The other helpers pin one fixed private conversation to the
 * top and set how conversation-list clicks are answered.
 */
package com.example.myesteward.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.MapBean;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * @ClassName： MyUtils
 * @Description : 封装一些常用的方法
 * 
 */
public class MyUtils {

	/**
	 * Static and mutable: every caller sees and changes the same list for the life of the process.
	 */
	public static ArrayList<MapBean> list = new ArrayList<MapBean>();// 发项目的时候选择地区传过来的数据

	// 常用的name
	public static final String SHARE_PREFERENCE_NAME = "mid";

	public static final String userId = "userId";
	public static final String userNo = "userNo";

	public static String dingwei = null;
	public static String other_say = null;
	public static String city;

	public static String hangyeId;
	public static String areaId;
	public static String area_name;
	public static String details_area;
	public static String shiqu;
	public static String hobbyId;

	public static String mouseMoneyId;
	public static String cardNo;// 身份证
	public static String true_name;

	public static double li;
	public static double lo;

	public static int record = 0;

	public static String VIP_COUNT = "vipcount";
	public static String MY_COUNT = "mycount";
	public static String MY_NEED = "myneed";
	public static String INFO = "info";
	public static String RIGHTSTAUS = "rightstaus";
	public static String INFOCHANGE = "infochange";
	public static String OVER = "over";

	public static int ISRegister = 0;

	public static String isNeedId = null;

	/**
	 * Every helper below uses the "mid" file, which is separate from the "user" file that other
	 * screens read.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARE_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	// 存管家的ID (需要用户独有ID)
	public static int getUserId(Context context) {
		// Returns 0 when no id has been saved yet.
		return getSharedPreferences(context).getInt(userId, 0);
	}

	public static void setUserId(Context context, int userid) {
		getSharedPreferences(context).edit().putInt(userId, userid).commit();
	}

	// 聊天id去掉身份后缀得到真实用户ID（用户身份下自己的id没有后缀）
	public static String getRealUserId(Context context, String chatId) {
		// Example: with stored id 123 and RIGHTFRAGMENT equal to 1, "123" comes back unchanged,
		// while "4562" becomes "456". Every other case drops the last character, so an empty
		// chatId makes substring throw.
		if (MyEstwardsApp.RIGHTFRAGMENT == 1 && chatId.equals(getUserId(context) + "")) {
			return chatId;
		}
		return chatId.substring(0, chatId.length() - 1);
	}

	// 存是否已首次启动的标记
	public static final String isFirst = "isFirst";

	public static String getIsFirst(Context context) {
		// Returns null until setIsFirst has run once; the value stored is just the key text
		// itself.
		return getSharedPreferences(context).getString(isFirst, null);
	}

	public static void setIsFirst(Context context) {
		getSharedPreferences(context).edit().putString(isFirst, isFirst)
				.commit();
	}

	// 把聊天置顶
	public static final String GUANJIA_ID = "04";

	public static void setConversationTop() {
		Conversation conversation = RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE,
						GUANJIA_ID);
		// Nothing happens when the client has no such conversation or it is already on top, and
		// the outcome of the top request is ignored.
		if (conversation != null) {
			boolean isTop = conversation.isTop();
			if (!isTop) {
				RongIM.getInstance()
						.getRongIMClient()
						.setConversationToTop(
								Conversation.ConversationType.PRIVATE,
								GUANJIA_ID, true,
								new RongIMClient.ResultCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean result) {
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
									}
								});
			}
		}
	}

	public static void setConversationListBehaviorListener(
			final boolean isTrue) {
		RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {

			@Override
			public boolean onConversationLongClick(Context context, View view,
					UIConversation conversation) {
				// The flag is captured when the listener is registered; a plain click is always
				// answered with false.
				return isTrue;
			}

			@Override
			public boolean onConversationClick(Context context, View view,
					UIConversation conversation) {
				return false;
			}
		});
	}

}
