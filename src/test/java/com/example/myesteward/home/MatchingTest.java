/*
 * Seeds four helpers around 新街口 and logs a user in. Each test then launches FaBuWait with a
 * service id and checks which private conversation received the demand message. That message's
 * extra holds three empty fields, the target id and two numbers. FaBuSuccess follows a match, and
 * FaBuLoseer follows the fallback to "04".
 */
package com.example.myesteward.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.myesteward.AppTestBase;
import com.seldatra.myesteward.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Which helper FaBuWait's demand reaches: the nearest approved one offering the service, else the steward "04". */
public class MatchingTest extends AppTestBase {

	@Before
	public void seed() {
		System.setProperty("myesteward.location", "32.0416,118.7844,南京市"); // 新街口
		server.addHelper("2001", "远的", 32.0227, 118.7946, "7,13"); // 夫子庙, about 2.3 km
		server.addHelper("2002", "近的", 32.0450, 118.7850, "7"); // about 0.4 km
		// 2003 is nearest but offers only 13, and 2004 sits on the spot but fails review, so
		// neither may get a housekeeping demand.
		server.addHelper("2003", "最近不做家政", 32.0417, 118.7845, "13");
		server.addHelper("2004", "未通过", 32.0416, 118.7844, "7,10");
		server.review("2004", false, "资料不全");
		registerUser("13800138003", "secret1");
		login("13800138003", "secret1");
	}

	@After
	public void clearLocation() {
		System.clearProperty("myesteward.location");
	}

	@Test
	public void nearestApprovedHelperOfferingTheServiceGetsIt() {
		publish("7");
		next(FaBuSuccess.class);
		// Helper 2002 is reached as target "20023", its id with 3 appended; the loop checks that
		// no other helper and not the steward got a conversation.
		assertTrue(message("20023").getExtra().matches(",,,20023,\\d+,\\d+"));
		for (String other : new String[] { "20013", "20033", "20043", "04" }) {
			assertNull(other, client().getConversation(Conversation.ConversationType.PRIVATE, other));
		}
	}

	@Test
	public void withoutSuchHelperTheStewardGetsIt() {
		// Only 2004, which failed review, offers service 10, so the steward gets the demand.
		FaBuWait wait = publish("10");
		FaBuLoseer loser = next(FaBuLoseer.class);
		assertTrue(message("04").getExtra().matches(",,,04,\\d+,\\d+"));
		assertNull(client().getConversation(Conversation.ConversationType.PRIVATE, "20043"));

		// btn_Link closes both FaBuWait and FaBuLoseer.
		click(loser, R.id.btn_Link);
		assertTrue(wait.isFinishing() && loser.isFinishing());
	}

	private FaBuWait publish(String serviceId) {
		return launch(new Intent(app, FaBuWait.class).putExtra("id", serviceId).putExtra("content", "需要帮忙"));
	}

	private static RongIMClient client() {
		return RongIM.getInstance().getRongIMClient();
	}

	private static TextMessage message(String targetId) {
		Conversation conversation = client().getConversation(Conversation.ConversationType.PRIVATE, targetId);
		// Fails naming the target instead of throwing a NullPointerException when no conversation
		// exists.
		assertTrue("no message to " + targetId, conversation != null);
		return (TextMessage) conversation.getLatestMessage();
	}
}
