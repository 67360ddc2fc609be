/*
 * Checks publishing a demand from the home screen's service list: which screens follow, the chat
 * message a publish sends, and how each flow closes. Each test logs a fresh user in, opens
 * ServiceList through row 1 of the home list, and taps a grid cell chosen by the JIAZHENG,
 * SECRETARY or OTHER position. The grid and latestMessage helpers read that grid and the latest
 * private RongIM message to a target. The secretary test also sets MyEstwardsApp.RIGHTFRAGMENT to
 * 2 to compare the user-mode grid with the one shown in that mode.
 */
package com.example.myesteward.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.MapBean;
import com.example.myesteward.fragment.OrderFrgment;
import com.example.myesteward.util.MyUtils;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/** Publishing a demand from the home's service list. */
public class PublishTest extends AppTestBase {
	/** Cells of the service grid in user mode */
	private static final int JIAZHENG = 0, SECRETARY = 10, OTHER = 11;

	/**
	 * Set by logIn before each test; used to open the service list and to check that the home
	 * outlives every flow.
	 */
	private HomePageActivity home;

	@Before
	public void logIn() {
		registerUser("13800138002", "secret1");
		home = login("13800138002", "secret1");
	}

	@Test
	public void demandGoesToTheMatchedHelper() {
		// Helper id "2001" with service code "7"; the message check below expects target "20013",
		// which is this id with the digit 3 appended.
		server.addHelper("2001", "李师傅", 32.045, 118.785, "7");
		ServiceList services = openServiceList();
		clickItem(grid(services), JIAZHENG);
		FaBuNeed need = next(FaBuNeed.class);
		assertEquals("家政服务", text(need, R.id.title_layout));
		assertEquals(app.getString(R.string.jiazheng), ((EditText) need.findViewById(R.id.et_content)).getHint().toString());

		later();
		click(need, R.id.btn_fabu);
		// An empty content is refused with a toast and no screen opens, so only the second click
		// publishes.
		waitForToast("请输入您要发布的需求");
		type(need, R.id.et_content, "每周三上午打扫两小时");
		click(need, R.id.btn_fabu);
		// FaBuWait is expected first and FaBuSuccess after it, in that order.
		FaBuWait wait = next(FaBuWait.class);
		FaBuSuccess success = next(FaBuSuccess.class);
		TextMessage sent = latestMessage("20013");
		assertEquals("您有一条新的需求", sent.getContent());
		// The extra must be three empty fields, then the target, then two numbers. It is also
		// passed as the failure text, so a mismatch shows the actual value.
		assertTrue(sent.getExtra(), sent.getExtra().matches(",,,20013,\\d+,\\d+"));

		// goLink must finish every screen of the flow, from the service list to the success
		// screen, while the home stays open.
		click(success, R.id.goLink);
		for (Activity flow : new Activity[] { services, need, wait, success }) {
			assertTrue(flow.getClass().getSimpleName(), flow.isFinishing());
		}
		assertFalse(home.isFinishing());
	}

	@Test
	public void otherDemandPostsAtOnceAndViewShowsMyNeeds() {
		ServiceList services = openServiceList();
		// The OTHER cell skips the wait screen and goes straight to FaBuOtherSuccess. Its message
		// goes to target "04", not to a helper.
		clickItem(grid(services), OTHER);
		FaBuNeed need = next(FaBuNeed.class);
		type(need, R.id.et_content, "帮我找个周末的钢琴老师");
		click(need, R.id.btn_fabu);
		FaBuOtherSuccess done = next(FaBuOtherSuccess.class);
		assertTrue(latestMessage("04").getExtra().matches(",,,04,\\d+,\\d+"));

		click(done, R.id.tv_chakan);
		assertTrue(services.isFinishing() && need.isFinishing() && done.isFinishing());
		// the flow is closed, the home comes back to front and shows the needs tab
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		home.getFragmentManager().executePendingTransactions();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			// Only the OrderFrgment may be visible; every other fragment must be hidden.
			assertEquals(f.getClass().getSimpleName(), f instanceof OrderFrgment, !f.isHidden());
		}
		assertTrue(home.findViewById(R.id.tv_bt2).isSelected());
		assertEquals(0, MyUtils.record);
	}

	@Test
	public void secretaryServiceOnlyInUserModeCallsCustomerService() {
		ServiceList services = openServiceList();
		// The SECRETARY cell holds the item with id 23, the id the RIGHTFRAGMENT 2 grid below must
		// not contain.
		assertEquals(23, ((MapBean) grid(services).getAdapter().getItem(SECRETARY)).getId());
		clickItem(grid(services), SECRETARY);
		// Instead of opening a screen, this cell shows a popup. Its iphone_tv view starts an
		// ACTION_DIAL intent with a tel URI.
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.iphone_tv).performClick();
		Intent dial = Shadows.shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		MyEstwardsApp.RIGHTFRAGMENT = 2;
		// A fresh ServiceList reads the mode when it is created. With RIGHTFRAGMENT at 2 it shows
		// 11 cells, none with id 23, while the user-mode grid reaches position 11.
		GridView helperGrid = grid(launch(ServiceList.class));
		assertEquals(11, helperGrid.getAdapter().getCount());
		for (int i = 0; i < helperGrid.getAdapter().getCount(); i++) {
			assertTrue(((MapBean) helperGrid.getAdapter().getItem(i)).getId() != 23);
		}
	}

	private ServiceList openServiceList() {
		// Row 1 of the home list is the entry that opens ServiceList.
		clickItem((ListView) home.findViewById(R.id.lv_list), 1);
		return next(ServiceList.class);
	}

	private static GridView grid(ServiceList services) {
		return (GridView) services.findViewById(R.id.gv);
	}

	/**
	 * Fails with the target in its message when no private conversation exists. The cast assumes
	 * the latest message is a TextMessage.
	 */
	private static TextMessage latestMessage(String targetId) {
		Conversation conversation = RongIM.getInstance().getRongIMClient()
				.getConversation(Conversation.ConversationType.PRIVATE, targetId);
		assertNotNull("no message to " + targetId, conversation);
		return (TextMessage) conversation.getLatestMessage();
	}
}
