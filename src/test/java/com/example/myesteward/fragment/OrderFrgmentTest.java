/*
 * Checks the home screen's needs tab. It is empty at first, then lists the user's two needs newest
 * first, each row read by row() as status, content, role label and other party. In helper mode it
 * lists the need the helper serves, with the user who raised it. The needs come from publish(0,
 * ...) and from the home screen's own publish form.
 */
package com.example.myesteward.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.home.FaBuOtherSuccess;
import com.example.myesteward.myneed.NeedTestBase;
import com.seldatra.myesteward.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.junit.Test;

/** Job 7: the needs tab. */
public class OrderFrgmentTest extends NeedTestBase {

	@Test
	public void listsTheUsersNeedsNewestFirstAndTheServedOnesInHelperMode() throws ParseException {
		HomePageActivity home = login(USER, PWD);
		needsTab(home);
		// Until a need exists, only the empty view tv_myxqjl shows.
		waitFor("empty view", () -> home.findViewById(R.id.tv_myxqjl).getVisibility() == View.VISIBLE);
		assertEquals("我的需求", text(home, R.id.tv_title));

		// Times taken around both publishings bound the server's stamp.
		long before = System.currentTimeMillis();
		publish(0, "打扫三室一厅");
		type(home, R.id.et_content, "帮我订一张去北京的机票");
		click(home, R.id.btn_fabu);
		next(FaBuOtherSuccess.class);
		long after = System.currentTimeMillis();

		ListView list = needsTab(home);
		waitFor("two needs", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, home.findViewById(R.id.tv_myxqjl).getVisibility());
		// The typed need has no helper yet, shown as "--"; the need from publish(0, ...) shows
		// 王阿姨.
		assertEquals("待确认|帮我订一张去北京的机票|服务提供人|--", row(list, 0));
		assertEquals("待确认|打扫三室一厅|服务提供人|王阿姨", row(list, 1));
		assertTimeBetween(before, after, time(list, 1));

		// the helper, in helper mode, sees the need it serves with its raiser
		MyEstwardsApp.RIGHTFRAGMENT = 2;
		HomePageActivity helperHome = login(HELPER, PWD);
		ListView served = needsTab(helperHome);
		waitFor("served need", () -> served.getAdapter().getCount() == 1);
		assertEquals("需求记录", text(helperHome, R.id.tv_title));
		assertEquals("待确认|打扫三室一厅|需求发起人|" + USER, row(served, 0));
	}

	/** The server stamps needs with the real clock: the shown minute lies within the publishing. */
	private static void assertTimeBetween(long before, long after, String shown) throws ParseException {
		long minute = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).getTime();
		// The shown time is cut to the minute, so it may start up to a minute before `before`:
		// published at 10:15:42, it shows 10:15, which is 42 seconds earlier; it can never be
		// later than `after`.
		assertTrue(shown, minute > before - 60_000 && minute <= after);
	}
}
