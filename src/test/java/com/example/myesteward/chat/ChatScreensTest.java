/*
 * Drives the chat screens through the app's UI against the test server. A home-list item or a
 * need's confirm button opens ConversationActivity, whose title shows the app name, the helper's
 * real name or, in helper mode, the other side's user name. Each UI test registers and logs in a
 * user first, because these screens are reached from the home screen. The last test renders the
 * custom message item directly through the provider registered with RongContext, checking bubble
 * side and text colour for a sent message, a plain received message and a marked received message.
 */
package com.example.myesteward.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.example.myesteward.MyEstwardsApp;
import com.example.myesteward.bean.CustomizeMessage;
import com.example.myesteward.myneed.MyneedDetalActivity;
import com.example.myesteward.url.Datas;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;

/** The chat screens and the custom message item. */
public class ChatScreensTest extends AppTestBase {
	/**
	 * Id that registerUser returned for the logged-in user; the need test puts it into the
	 * published need so the need belongs to this user.
	 */
	private String userId;

	/**
	 * Registers before logging in, because login needs an existing account; it also sets userId,
	 * so call it before userId is read.
	 */
	private HomePageActivity loginUser() {
		userId = registerUser("13800138000", "secret1");
		return login("13800138000", "secret1");
	}

	@Test
	public void stewardChatShowsTheAppNameAndBackClosesIt() {
		HomePageActivity home = loginUser();
		ListView services = (ListView) home.findViewById(R.id.lv_list);
		services.performItemClick(null, 0, 0);
		ConversationActivity chat = next(ConversationActivity.class);
		assertEquals(app.getString(R.string.app_name), text(chat, R.id.tvName));
		click(chat, R.id.iv_back);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void conversationListOpensFromHome() {
		click(loginUser(), R.id.tv_bt3);
		assertNotNull(next(ConversationListActivity.class));
	}

	@Test
	public void needConfirmOpensChatWithTheHelpersName() {
		String helper = registerUser("13900000000", "helper1");
		// The helper sits at the same coordinates as the need and offers category 7, the category
		// the need asks for, so the need below is served by 王师傅.
		server.addHelper(helper, "王师傅", 32.0416, 118.7844, "7");
		HomePageActivity home = loginUser();
		Map<String, Object> need = new HashMap<String, Object>();
		need.put("dCategory", 7);
		need.put("dContent", "打扫房间");
		need.put("userId", userId);
		need.put("lat", 32.0416);
		need.put("lng", 118.7844);
		need.put("dLaunchLocation", "新街口");
		// Publishes the need straight to the server's release endpoint rather than through the
		// publishing screens, so the test starts at the need list.
		new HttpNetRequest().connect(server.baseUrl() + "/appDemandController/releaseRequirement.shtml", need);

		click(home, R.id.tv_bt2);
		ListView needs = (ListView) home.findViewById(R.id.lv_myneed);
		// The list fills asynchronously; waiting for exactly one row also shows the need was
		// stored once.
		waitFor("my needs", () -> needs.getAdapter() != null && needs.getAdapter().getCount() == 1);
		needs.performItemClick(null, 0, 0);
		MyneedDetalActivity detail = next(MyneedDetalActivity.class);
		click(detail, R.id.btn_wxytgwfw);
		ConversationActivity chat = next(ConversationActivity.class);
		// Confirming sets Datas.isaddneed to 1 before the chat opens; the chat title loads the
		// helper's name afterwards, hence the wait.
		assertEquals(1, Datas.isaddneed);
		waitFor("the helper's name", () -> "王师傅".equals(text(chat, R.id.tvName)));
		assertTrue(detail.isFinishing());

		click(chat, R.id.iv_back);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void helperModeShowsTheUserNameNotTheRealName() {
		String other = registerUser("13900000000", "helper1");
		server.addHelper(other, "王师傅", 32.0416, 118.7844, "7");
		// RIGHTFRAGMENT 2 is helper mode; the chat target is the other user's id with "1"
		// appended, and the title must show that user's login phone number, not the real name 王师傅
		// given by addHelper.
		MyEstwardsApp.RIGHTFRAGMENT = 2;
		RongIM.getInstance().startPrivateChat(app, other + "1", null);
		ConversationActivity chat = next(ConversationActivity.class);
		waitFor("the user name", () -> "13900000000".equals(text(chat, R.id.tvName)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void customMessageShowsItsBubbleAndColour() {
		MessageProvider<CustomizeMessage> provider = (MessageProvider<CustomizeMessage>) RongContext.getInstance()
				.getMessageTemplate(CustomizeMessage.class);
		FrameLayout parent = new FrameLayout(app);

		// A sent message with no extra gets the right bubble and black text.
		TextView sent = render(provider, parent, new CustomizeMessage("你好", null), Message.MessageDirection.SEND);
		assertEquals("你好", sent.getText().toString());
		assertEquals(R.drawable.rc_ic_bubble_right, Shadows.shadowOf(sent.getBackground()).getCreatedFromResId());
		assertEquals(app.getResources().getColor(R.color.black), sent.getCurrentTextColor());

		// A received message whose extra holds only empty comma-separated fields gets the left
		// bubble and blue text.
		TextView received = render(provider, parent, new CustomizeMessage("好的", ",,"), Message.MessageDirection.RECEIVE);
		assertEquals(R.drawable.rc_ic_bubble_left, Shadows.shadowOf(received.getBackground()).getCreatedFromResId());
		assertEquals(app.getResources().getColor(R.color.blue), received.getCurrentTextColor());

		// An extra with values after three empty fields, the form a published demand's message
		// has, turns received text red.
		TextView marked = render(provider, parent, new CustomizeMessage("新需求", ",,,10023,5001,7"),
				Message.MessageDirection.RECEIVE);
		assertEquals(app.getResources().getColor(R.color.red), marked.getCurrentTextColor());
	}

	/**
	 * Builds a fresh item view and binds it at position 0 with a UIMessage wrapping a Message of
	 * id 1; only the content TextView is returned, since bubble and colour are both read from it.
	 */
	private TextView render(MessageProvider<CustomizeMessage> provider, FrameLayout parent, CustomizeMessage content,
			Message.MessageDirection direction) {
		View view = provider.newView(app, parent);
		provider.bindView(view, 0, content, new UIMessage(new Message(1, direction, content)));
		return (TextView) view.findViewById(R.id.message_content);
	}
}
