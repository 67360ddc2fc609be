package com.example.myesteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.myesteward.chat.ConversationActivity;
import com.example.myesteward.chat.ConversationListActivity;
import com.example.myesteward.chat.SystemMessageActivity;
import com.example.myesteward.forhelp.JoinActivity;
import com.example.myesteward.fragment.OrderFrgment;
import com.example.myesteward.home.FaBuOtherSuccess;
import com.example.myesteward.home.ServiceList;
import com.example.myesteward.userinfo.MyAccountActivity;
import com.example.myesteward.userinfo.SettingActivity;
import com.example.myesteward.userinfo.YizhuanyuanInfoActivity;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;

/** The home screen after login: its list entries, the quick "other" demand, its tabs and entries. */
public class HomeTest extends AppTestBase {
	/** Positions in the home list: steward chat, service list, apply */
	private static final int CHAT = 0, SERVICES = 1, APPLY = 2;

	/**
	 * Returned by the server at registration; used as mid and as the base of the chat sender id.
	 */
	private String userId;
	private HomePageActivity home;

	@Before
	public void logIn() {
		userId = registerUser("13800138001", "secret1");
		launch(StartPage.class); // first run, as a user's: it makes the app's tables
		home = login("13800138001", "secret1");
	}

	@Test
	public void listEntriesOpenTheirScreens() {
		clickItem(list(home), CHAT);
		ConversationActivity chat = next(ConversationActivity.class);
		// The steward chat targets id "04", the same conversation the quick demand writes to.
		assertEquals("04", chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals(app.getString(R.string.app_name), text(chat, R.id.tvName));

		clickItem(list(home), SERVICES);
		next(ServiceList.class);

		clickItem(list(home), APPLY);
		next(JoinActivity.class);

		// once an application exists, a new home learns it from getInfo and apply shows the profile
		server.addHelper(userId, "王芳", 32.04, 118.78, "7");
		HomePageActivity again = launch(HomePageActivity.class);
		// Status is written from the getInfo reply on another thread, hence the wait.
		waitFor("status from getInfo", () -> "3".equals(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("status", null)));
		clickItem(list(again), APPLY);
		// The profile screen receives the status "3" as its intentflag extra.
		assertEquals("3", next(YizhuanyuanInfoActivity.class).getIntent().getStringExtra("intentflag"));
	}

	@Test
	public void quickOtherDemandGoesToTheSteward() {
		View panel = home.findViewById(R.id.ll_top);
		// The panel stays hidden until the search field gets focus.
		assertEquals(View.GONE, panel.getVisibility());
		home.findViewById(R.id.searchkey).requestFocus();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Clears the toast guard left by login's toasts, so the empty-content toast is not
		// dropped.
		later();
		click(home, R.id.btn_fabu);
		waitForToast("请输入您要发表的内容");
		// Posting empty content must send nothing, so no conversation with "04" exists yet.
		assertEquals(null, RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.PRIVATE, "04"));

		type(home, R.id.et_content, "帮我订一束花");
		click(home, R.id.btn_fabu);
		next(FaBuOtherSuccess.class);
		TextMessage sent = (TextMessage) RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE, "04").getLatestMessage();
		assertEquals("您有一条新的需求", sent.getContent());
		// The extra holds three empty fields, then "04" and two numbers.
		assertTrue(sent.getExtra(), sent.getExtra().matches(",,,04,\\d+,\\d+"));
		// The sender id is the user id with "1" appended.
		assertEquals(userId + "1", sent.getUserInfo().getUserId());
		assertEquals("", text(home, R.id.et_content));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void tabsAndEntriesOpenTheirScreens() {
		click(home, R.id.tv_bt2);
		// The second tab must show only OrderFrgment and mark its button selected.
		assertOrderTabShown(true);
		click(home, R.id.tv_bt1);
		assertOrderTabShown(false);

		click(home, R.id.tv_bt3);
		next(ConversationListActivity.class);
		click(home, R.id.tv_bt4);
		next(SystemMessageActivity.class);
		click(home, R.id.account);
		next(MyAccountActivity.class);
		click(home, R.id.tv_setting);
		next(SettingActivity.class);
	}

	@Test
	public void approvedProfileWithEmptyIndustryAndIncomeIsKept() {
		// The full application is sent first. A second form then carries empty business and income
		// before the review approves it.
		applyOnServer(userId);
		java.util.Map<String, Object> form = new java.util.HashMap<String, Object>();
		form.put("mid", userId);
		form.put("business", "");
		form.put("income", "");
		new HttpNetRequest().connect(server.baseUrl() + "/egjHelper/insertEgj.shtml", form);
		server.review(userId, true, null);
		launch(HomePageActivity.class);
		waitFor("status from getInfo", () -> "3".equals(user().getString("status", null)));
		// Empty values must be stored as the "- -" placeholder.
		assertEquals("- -", user().getString("business", null));
		assertEquals("- -", user().getString("income", null));
	}

	@Test
	public void profileArrivingAfterTheHomeClosedIsKept() {
		// Waits for the profile request made at login, so that the status checked next comes from
		// the new home's request.
		waitFor("first profile", () -> user().contains("isOK"));
		server.addHelper(userId, "王芳", 32.04, 118.78, "7");
		synchronized (server) { // the server answers once the home is closed
			// onDestroy runs before the getInfo reply can be sent; the status must still be saved.
			new Instrumentation().callActivityOnDestroy(launch(HomePageActivity.class));
		}
		waitFor("status from getInfo", () -> "3".equals(user().getString("status", null)));
	}

	@Test
	public void quickDemandPostedAsTheHomeClosesStillReachesTheSteward() {
		waitFor("first profile", () -> user().contains("isOK"));
		type(home, R.id.et_content, "帮我订一束花");
		synchronized (server) {
			// The click's request is held until the home has been destroyed.
			click(home, R.id.btn_fabu);
			new Instrumentation().callActivityOnDestroy(home);
		}
		waitFor("message to the steward", () -> RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE, "04") != null);
		// Runs the tasks posted within the next three seconds before the latest message is read.
		later();
		TextMessage sent = (TextMessage) RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE, "04").getLatestMessage();
		assertEquals(userId + "1", sent.getUserInfo().getUserId());
	}

	private SharedPreferences user() {
		return app.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private static ListView list(HomePageActivity home) {
		return (ListView) home.findViewById(R.id.lv_list);
	}

	private void assertOrderTabShown(boolean shown) {
		// Applies pending show and hide transactions before fragment visibility is checked.
		home.getFragmentManager().executePendingTransactions();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			// The fragment's class name labels a failing check.
			assertEquals(f.getClass().getSimpleName(), f instanceof OrderFrgment == shown, !f.isHidden());
		}
		assertEquals(shown, home.findViewById(R.id.tv_bt2).isSelected());
		assertEquals(!shown, home.findViewById(R.id.tv_bt1).isSelected());
	}
}
