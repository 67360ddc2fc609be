/*
 * Feeds Baidu push broadcasts into the app and checks the effects: the channel id the home reports
 * to the server, need notifications of type 1 stored as system messages and forwarded to a chat,
 * type 2 updating the helper status, and a notification click closing open screens. Each test runs
 * StartPage once, then registers and logs in a user. Notifications are built by needArrives, sent
 * through broadcast, and read back from the system message screen by rows. The message database is
 * closed before and after each test, so no test inherits an open handle.
 */
package com.example.myesteward.recerve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.StartPage;
import com.example.myesteward.chat.ConversationActivity;
import com.example.myesteward.chat.SystemMessageActivity;
import com.example.myesteward.userinfo.MyAccountActivity;
import com.example.myesteward.util.SystemMessageUtil;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/** Push: the channel binding, the notifications of type 1 and 2, their click, and the system messages. */
public class PushMessageTest extends AppTestBase {
	private String userId;
	private HomePageActivity home;

	@Before
	@After
	public void resetMessageStore() {
		// Runs both before and after every test through the two annotations.
		SystemMessageUtil.getInstance(app).closeDatabase();
	}

	/** First run (which creates the message table), then a user logs in. */
	private void firstRunAndLogin() {
		launch(StartPage.class);
		userId = registerUser("13800138000", "secret1");
		home = login("13800138000", "secret1");
	}

	private void broadcast(String action, String customContent) {
		Intent intent = new Intent(action);
		// The intent is limited to the app's package. Idling the main looper afterwards lets the
		// receiver finish before any assertion.
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_TITLE, "逸管家");
		intent.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "通知");
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		app.sendBroadcast(intent);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A type 1 notification of a need, for the user id and role given (the ids carry the role digit). */
	private void needArrives(String toUserId, String userRole, String orderId, String sendTime) {
		// Only toUserId, userRole, orderId and sendTime vary. contactId 10023, demandId 5001 and
		// demandRelationId 7 are fixed, and orderId appears both in the alert and as dOrederId.
		broadcast(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "{\"demandResult\":{\"type\":\"1\","
				+ "\"demandRelationId\":\"7\",\"contactId\":\"10023\",\"demandId\":\"5001\",\"alert\":\"新需求" + orderId
				+ "\",\"userId\":\"" + toUserId + "\",\"sendTime\":\"" + sendTime + "\",\"dOrederId\":\"" + orderId
				+ "\",\"userRole\":\"" + userRole + "\"}}");
	}

	private SystemMessageActivity openSystemMessages() {
		click(home, R.id.tv_bt4);
		return next(SystemMessageActivity.class);
	}

	/** The texts of the listed rows, as the list shows them. */
	private static String rows(SystemMessageActivity messages) {
		ListView list = (ListView) messages.findViewById(R.id.lv_system_message);
		// A hidden list counts as no rows. Otherwise each row's message_content is followed by
		// ";", for example "D1:新需求D1;".
		if (list.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.message_content)).getText()).append(";");
		}
		return s.toString();
	}

	private static TextMessage latestMessageTo(String targetId) {
		Conversation conversation = RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE, targetId);
		assertNotNull("nothing sent to " + targetId, conversation);
		return (TextMessage) conversation.getLatestMessage();
	}

	@Test
	public void homeReportsItsPushChannel() {
		firstRunAndLogin();
		String channel = null;
		// Keeps the channel id of the last ACTION_BIND broadcast. The server must then hold the
		// same id for this user.
		for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
			if (PushMessageReceiver.ACTION_BIND.equals(intent.getAction())) {
				channel = intent.getStringExtra(PushMessageReceiver.EXTRA_CHANNEL_ID);
			}
		}
		assertNotNull(channel);
		waitFor("the channel on the server", () -> server.channelOf(userId) != null);
		assertEquals(channel, server.channelOf(userId));
	}

	@Test
	public void needNotificationIsStoredListedAndSentToChat() {
		firstRunAndLogin();
		needArrives(userId + "1", "1", "D1", "1700000000");
		TextMessage sent = latestMessageTo("10023");
		assertEquals("您有一条新的需求", sent.getContent());
		// The message to contactId 10023 carries three empty fields, then 1002, the demandId 5001
		// and the demandRelationId 7.
		assertEquals(",,,1002,5001,7", sent.getExtra());

		// A stored message is listed as its dOrederId, a colon, then its alert.
		assertEquals("D1:新需求D1;", rows(openSystemMessages()));
	}

	@Test
	public void systemMessagesOfTheCurrentUserAndModeNewestFirst() {
		firstRunAndLogin();
		SystemMessageActivity empty = openSystemMessages();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_zwxx).getVisibility());
		assertEquals("", rows(empty));

		needArrives(userId + "1", "1", "D1", "1700000000");
		needArrives(userId + "1", "1", "D2", "1700000100");
		// D3 goes to another user, D4 to this user's id with 3 and role 3, and D5 to the id with 1
		// but role 4.
		needArrives("99991", "1", "D3", "1700000200");
		needArrives(userId + "3", "3", "D4", "1700000300");
		needArrives(userId + "1", "4", "D5", "1700000400");
		// This batch also sends a chat to target "04" with the same extra.
		assertEquals(",,,1002,5001,7", latestMessageTo("04").getExtra());

		// In user mode only D1 and D2 match both the id and role 1, listed newest sendTime first.
		// With RIGHTFRAGMENT at 2 only D4 is listed, and D5 shows in neither mode.
		assertEquals("D2:新需求D2;D1:新需求D1;", rows(openSystemMessages()));
		MyEstwardsApp.RIGHTFRAGMENT = 2;
		assertEquals("D4:新需求D4;", rows(openSystemMessages()));
	}

	@Test
	public void searchAndCloseReturnsReadableRows() {
		firstRunAndLogin();
		needArrives(userId + "1", "1", "D1", "1700000000");
		// The returned cursor belongs to the caller, who must close it. Its rows expose the
		// dOrederId column.
		android.database.Cursor cursor = SystemMessageUtil.getInstance(app).searchAndClose("1");
		assertTrue(cursor.moveToFirst());
		assertEquals("D1", cursor.getString(cursor.getColumnIndex("dOrederId")));
		cursor.close();
	}

	@Test
	public void approvalNotificationMarksTheHelperApproved() {
		firstRunAndLogin();
		broadcast(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, "{\"demandResult\":{\"type\":\"2\"}}");
		// A type 2 notification sets status "3" in the "user" preferences, the value
		// HelperProfileTest treats as approved.
		assertEquals("3", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("status", null));
	}

	@Test
	public void clickClosesTheOpenFlows() {
		firstRunAndLogin();
		click(home, R.id.account);
		MyAccountActivity account = next(MyAccountActivity.class);
		RongIM.getInstance().startPrivateChat(home, "04", null);
		ConversationActivity chat = next(ConversationActivity.class);

		// The click must finish the home, the account screen and the chat that were open.
		broadcast(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, "{}");
		assertTrue(home.isFinishing());
		assertTrue(account.isFinishing());
		assertTrue(chat.isFinishing());
	}
}
