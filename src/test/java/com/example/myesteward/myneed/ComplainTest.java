/*
 * Covers complaints about a need's helper: the complaint screen's fields and input checks, where a
 * finished complaint leads, and on which needs the complain button appears and how often. It
 * builds on NeedTestBase's user and helper 王阿姨, publishing needs and reading the needs tab and
 * detail screens through that base's helpers. A need becomes complainable once it has been
 * confirmed, or closed while 王阿姨 was its helper.
 */
package com.example.myesteward.myneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.Instrumentation;
import android.widget.ListView;

import com.example.myesteward.HomePageActivity;
import com.example.myesteward.chat.ConversationActivity;
import com.example.myesteward.fragment.OrderFrgment;
import com.example.myesteward.home.FaBuOtherSuccess;
import com.seldatra.myesteward.R;

import org.junit.Test;

/** Job 9: complaints about a need's helper. */
public class ComplainTest extends NeedTestBase {

	@Test
	public void complaintIsStoredAndLeadsBackToTheNeedsTab() {
		HomePageActivity home = login(USER, PWD);
		ListView list = publishOneNeed(home);
		// Confirming the need opens its chat. The state change shows up in the list only later, so
		// the row is polled for "已确认".
		click(openDetail(list, 0), R.id.btn_wxytgwfw);
		next(ConversationActivity.class);
		ListView confirmed = needsTab(home);
		waitFor("confirmed", () -> row(confirmed, 0).startsWith("已确认|"));
		MyneedDetalActivity detail = openDetail(confirmed, 0);
		click(detail, R.id.btn_wyts);

		ComplainActivity complain = next(ComplainActivity.class);
		// The fields are the raiser (the user's phone), the helper's name, the need's content and
		// its state, joined by "|".
		assertEquals(USER + "|王阿姨|打扫三室一厅|已确认", text(complain, R.id.tv_tsren) + "|"
				+ text(complain, R.id.tv_btsren) + "|" + text(complain, R.id.tv_xqnr) + "|" + text(complain, R.id.tv_fwzt));
		// Empty content gets one toast. Content of 101 characters gets the too-long toast, and a
		// short text is accepted.
		click(complain, R.id.btn_complain);
		waitForToast("请输入投诉内容");
		type(complain, R.id.et_complain_content, "差".repeat(101));
		later();
		click(complain, R.id.btn_complain);
		waitForToast("投诉内容过长，请重新输入");
		type(complain, R.id.et_complain_content, "阿姨迟到了一个小时");
		click(complain, R.id.btn_complain);
		ComplainSuccessfulActivity done = next(ComplainSuccessfulActivity.class);
		// A successful complaint finishes the complaint screen and opens the success screen.
		assertTrue(complain.isFinishing());

		// btn_ckgdxqjl finishes both the success screen and the need detail under it. The tab
		// clicks plus the pause and resume then bring the home back on the OrderFrgment.
		click(done, R.id.btn_ckgdxqjl);
		assertTrue(done.isFinishing());
		assertTrue(detail.isFinishing());
		click(home, R.id.tv_bt1);
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		home.getFragmentManager().executePendingTransactions();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			assertEquals(f.getClass().getSimpleName(), f instanceof OrderFrgment, !f.isHidden());
		}
		// After one complaint the detail offers no button at all, so a need can be complained
		// about only once.
		assertEquals("", buttons(openDetail(needsTab(home), 0)));
	}

	@Test
	public void offeredOnceOnConfirmedOrClosedNeedsOfAHelperOtherThanTheSteward() {
		// A second account becomes a helper named 逸管家 with service code "13", so one need can be
		// matched to it instead of 王阿姨.
		String stewardId = registerUser("13700137000", PWD);
		server.addHelper(stewardId, "逸管家", 32.05, 118.79, "13");
		HomePageActivity home = login(USER, PWD);
		publish(0, "打扫三室一厅");
		publish(1, "帮我看一份租房合同");
		// The third need is typed into the home's own field and ends on FaBuOtherSuccess, so it
		// gets no helper.
		type(home, R.id.et_content, "帮我订一张去北京的机票");
		click(home, R.id.btn_fabu);
		next(FaBuOtherSuccess.class);
		ListView list = needsTab(home);
		waitFor("three needs", () -> list.getAdapter().getCount() == 3);

		// newest first: no helper, the steward, 王阿姨; each closed while pending
		String[] offered = { "", "", "complain" };
		for (int i = 0; i < 3; i++) {
			MyneedDetalActivity pending = openDetail(list, i);
			assertFalse(buttons(pending).contains("complain"));
			click(pending, R.id.btn_gbfwxq);
			waitFor("closed", () -> text(pending, R.id.tv_fwzt).equals("已关闭"));
			// Each button set is checked on the detail that closed the need and again on a freshly
			// opened detail.
			assertEquals(fields(pending), offered[i], buttons(pending));
			assertEquals(offered[i], buttons(openDetail(list, i)));
		}

		// two complaint screens of the same need: the second one is refused
		MyneedDetalActivity detail = openDetail(list, 2);
		click(detail, R.id.btn_wyts);
		ComplainActivity first = next(ComplainActivity.class);
		click(detail, R.id.btn_wyts);
		ComplainActivity second = next(ComplainActivity.class);
		type(first, R.id.et_complain_content, "阿姨迟到了一个小时");
		click(first, R.id.btn_complain);
		next(ComplainSuccessfulActivity.class);
		type(second, R.id.et_complain_content, "还打碎了一个花瓶");
		click(second, R.id.btn_complain);
		waitForToast("已投诉过");
		assertFalse(second.isFinishing());
		assertEquals("", buttons(openDetail(list, 2)));
	}
}
