/*
 * Covers the need detail screen: what each action button does and which buttons each state offers.
 * A need matched to 王阿姨 starts pending with close, change and confirm. Confirming moves it to
 * confirmed, changing clears its helper, and closing ends it. The tests also cover a second close
 * from a stale screen, the read-only view in RIGHTFRAGMENT 2 mode, and a close that fails because
 * the server is unreachable.
 */
package com.example.myesteward.myneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.chat.ConversationActivity;
import com.seldatra.myesteward.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the need detail, its actions and the buttons each state offers. */
public class NeedDetailTest extends NeedTestBase {

	@Test
	public void confirmTellsTheHelperAndOpensItsChat() {
		HomePageActivity home = login(USER, PWD);
		ListView list = publishOneNeed(home);
		MyneedDetalActivity detail = openDetail(list, 0);
		assertEquals(USER + "|王阿姨|打扫三室一厅|待确认", fields(detail));
		// A pending need with a helper offers close, change and confirm, in the order buttons
		// reads them.
		assertEquals("close,change,confirm", buttons(detail));

		click(detail, R.id.btn_wxytgwfw);
		ConversationActivity chat = next(ConversationActivity.class);
		// Confirming chats with the helper id plus "3" and sends that chat "服务对象已确认" before the
		// detail finishes.
		assertEquals(helperId + "3", chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals("服务对象已确认", lastMessage(helperId + "3"));
		assertTrue(detail.isFinishing());
		click(chat, R.id.iv_back);
		assertTrue(chat.isFinishing());

		ListView again = needsTab(home);
		waitFor("confirmed in the list", () -> row(again, 0).startsWith("已确认|"));
		MyneedDetalActivity confirmed = openDetail(again, 0);
		assertEquals(USER + "|王阿姨|打扫三室一厅|已确认", fields(confirmed));
		// Once confirmed, only complain is offered.
		assertEquals("complain", buttons(confirmed));
	}

	@Test
	public void changeHelperAsksTheStewardOnceAndCloseEndsTheNeed() {
		HomePageActivity home = login(USER, PWD);
		ListView list = publishOneNeed(home);
		MyneedDetalActivity detail = openDetail(list, 0);

		// Changing the helper opens the chat with "04" and sends it the request text. The detail
		// shows "--" as the helper before it finishes.
		click(detail, R.id.btn_hgtgwfw);
		ConversationActivity chat = next(ConversationActivity.class);
		assertEquals("04", chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals("换个TA给我服务", lastMessage("04"));
		assertEquals("--", text(detail, R.id.tv_tigongren));
		assertTrue(detail.isFinishing());

		ListView changed = needsTab(home);
		// With the helper cleared, the row reads state, content, helper label, then "--".
		waitFor("no helper in the list", () -> row(changed, 0).equals("待确认|打扫三室一厅|服务提供人|--"));
		MyneedDetalActivity pending = openDetail(changed, 0);
		assertEquals(USER + "|--|打扫三室一厅|待确认", fields(pending));
		// Without a helper there is no change button, only close and confirm.
		assertEquals("close,confirm", buttons(pending));

		click(pending, R.id.btn_gbfwxq);
		waitFor("closed", () -> text(pending, R.id.tv_fwzt).equals("已关闭"));
		// A need closed without a helper offers nothing, unlike a closed one that had a helper.
		assertEquals("", buttons(pending));
		ListView closed = needsTab(home);
		waitFor("closed in the list", () -> row(closed, 0).startsWith("已关闭|"));
		MyneedDetalActivity reopened = openDetail(closed, 0);
		assertEquals(USER + "|--|打扫三室一厅|已关闭", fields(reopened));
		assertEquals("", buttons(reopened));
	}

	@Test
	public void closingAClosedNeedIsRefusedAndHelperModeIsReadOnly() {
		HomePageActivity home = login(USER, PWD);
		publish(0, "打扫三室一厅");
		publish(0, "陪老人去医院");
		ListView list = needsTab(home);
		waitFor("two needs", () -> list.getAdapter().getCount() == 2);
		// Two detail screens of the older need, index 1. The second one goes stale once the first
		// closes it.
		MyneedDetalActivity first = openDetail(list, 1);
		MyneedDetalActivity stale = openDetail(list, 1);

		click(first, R.id.btn_gbfwxq);
		waitFor("closed", () -> text(first, R.id.tv_fwzt).equals("已关闭"));
		// This need still had 王阿姨 when closed, so complain is offered.
		assertEquals("complain", buttons(first));
		later();
		// The stale screen still shows close. Pressing it is refused with "需求已关闭" instead of
		// closing twice.
		click(stale, R.id.btn_gbfwxq);
		waitForToast("需求已关闭");

		MyEstwardsApp.RIGHTFRAGMENT = 2;
		// Logged in as the helper with RIGHTFRAGMENT at 2, the list holds the needs that helper
		// serves, newest first.
		ListView served = needsTab(login(HELPER, PWD));
		waitFor("served needs", () -> served.getAdapter().getCount() == 2);
		MyneedDetalActivity pending = openDetail(served, 0);
		assertEquals(USER + "|王阿姨|陪老人去医院|待确认", fields(pending));
		// In this mode the detail offers no button, whether the need is pending or closed.
		assertEquals("", buttons(pending));
		MyneedDetalActivity closed = openDetail(served, 1);
		assertEquals("已关闭", text(closed, R.id.tv_fwzt));
		assertEquals("", buttons(closed));
	}

	@Test
	public void failedStatusChangeTakesTheProgressAway() {
		HomePageActivity home = login(USER, PWD);
		ListView list = publishOneNeed(home);
		MyneedDetalActivity detail = openDetail(list, 0);
		// Port 1 on the loopback address refuses the request. The expected toast text ends with
		// three spaces and must match exactly.
		System.setProperty(HttpNetRequest.SERVER, "http://127.0.0.1:1"); // the server can't be reached
		later();
		click(detail, R.id.btn_gbfwxq);
		waitForToast("服务器有异常   ");
		// After the failure the progress dialog must be dismissed, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
