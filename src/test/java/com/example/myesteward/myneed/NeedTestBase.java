package com.example.myesteward.myneed;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.home.FaBuNeed;
import com.example.myesteward.home.FaBuSuccess;
import com.example.myesteward.home.FaBuWait;
import com.example.myesteward.home.ServiceList;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.robolectric.Shadows;

/**
 * A user and an approved helper nearby, 王阿姨, who offers 家政服务 (7); demands published through the service
 * list, the needs tab that lists them and the detail a row opens.
 */
public abstract class NeedTestBase extends AppTestBase {
	protected static final String USER = "13800138000";
	protected static final String HELPER = "13900139000";
	protected static final String PWD = "secret1";
	/**
	 * Set by seedUsers from the registration of HELPER.
	 */
	protected String helperId;

	@Before
	public void seedUsers() {
		registerUser(USER, PWD);
		helperId = registerUser(HELPER, PWD);
		// Service 7 makes 王阿姨 the match of 家政服务 demands.
		server.addHelper(helperId, "王阿姨", 32.04, 118.78, "7");
	}

	/** Publishes a demand of a service list cell (0: 家政服务, 1: 法律服务); the server matches it to a helper. */
	protected void publish(int cell, String content) {
		// The service list is started directly, not through the home.
		ServiceList services = launch(ServiceList.class);
		((GridView) services.findViewById(R.id.gv)).performItemClick(null, cell, cell);
		FaBuNeed form = next(FaBuNeed.class);
		type(form, R.id.et_content, content);
		click(form, R.id.btn_fabu);
		// Returns only after the matched flow reaches its success screen.
		next(FaBuWait.class);
		next(FaBuSuccess.class);
	}

	/** Publishes 打扫三室一厅 (家政服务) and waits until it is the one need of the needs tab. */
	protected ListView publishOneNeed(HomePageActivity home) {
		publish(0, "打扫三室一厅");
		ListView list = needsTab(home);
		waitFor("the need", () -> list.getAdapter().getCount() == 1);
		return list;
	}

	/** Shows the home's needs tab (tv_bt2) after its home tab, which reloads the list. */
	protected static ListView needsTab(HomePageActivity home) {
		// The home tab runs first so the list is reloaded. The looper is drained before switching
		// so that work has finished.
		click(home, R.id.tv_bt1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.tv_bt2);
		return (ListView) home.findViewById(R.id.lv_myneed);
	}

	/** A row of the needs list as the adapter draws it: state, content, helper label and helper (or raiser). */
	protected static String row(ListView list, int position) {
		// A missing row gives "", so a waitFor condition stays false instead of throwing while the
		// list loads.
		if (list.getAdapter().getCount() <= position) {
			return "";
		}
		View row = list.getAdapter().getView(position, null, list);
		// Example: 待确认|打扫三室一厅|服务提供人|--. Only the content is trimmed.
		return text(row, R.id.tv_xuqiuzt) + "|" + text(row, R.id.tv_xqnr).trim() + "|" + text(row, R.id.tv_tgr) + "|"
				+ text(row, R.id.tv_fftgr);
	}

	protected static String time(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.tv_xqsj);
	}

	/** Opens the detail of a row by tapping it, and waits until the server's copy is shown. */
	protected MyneedDetalActivity openDetail(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		MyneedDetalActivity detail = next(MyneedDetalActivity.class);
		// tv_fwzt stays empty until the server's reply is shown.
		waitFor("need detail", () -> !text(detail, R.id.tv_fwzt).isEmpty());
		return detail;
	}

	/** The detail's raiser, helper, content and state. */
	protected static String fields(MyneedDetalActivity detail) {
		return text(detail, R.id.tv_faqiren) + "|" + text(detail, R.id.tv_tigongren) + "|" + text(detail, R.id.tv_xqnr)
				+ "|" + text(detail, R.id.tv_fwzt);
	}

	/** The action buttons of the detail that show, in the order close, change helper, confirm, complain. */
	protected static String buttons(MyneedDetalActivity detail) {
		// The names are comma separated in a fixed order, e.g. close,confirm. The result is empty
		// when no button shows.
		String shown = "";
		int[] ids = { R.id.btn_gbfwxq, R.id.btn_hgtgwfw, R.id.btn_wxytgwfw, R.id.btn_wyts };
		String[] names = { "close", "change", "confirm", "complain" };
		for (int i = 0; i < ids.length; i++) {
			if (detail.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				shown += (shown.isEmpty() ? "" : ",") + names[i];
			}
		}
		return shown;
	}

	/** The text of the last message the app sent to a chat target, or null. */
	protected static String lastMessage(String targetId) {
		Conversation c = RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.PRIVATE,
				targetId);
		// Returns null when there is no conversation or no message, so callers can compare without
		// a guard.
		return c == null || c.getLatestMessage() == null ? null : ((TextMessage) c.getLatestMessage()).getContent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
