// Stand-in for the Rong IM SDK's RongIMClient: the chat connection, kept in memory. A token of the
// form the app server stand-in issues ("RC:<userId>:<hex>") connects; while connected, sent
// messages are kept in their conversations. Callbacks come on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongIMClient {
	public enum ErrorCode {
		NOT_CONNECTED
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	private static final Pattern TOKEN = Pattern.compile("RC:([^:]+):[0-9a-f]+");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
	/** The connected user's id, null while not connected. */
	private String userId;
	private int lastMessageId;

	public synchronized void connect(String token, final ConnectCallback callback) {
		Matcher m = TOKEN.matcher(token == null ? "" : token);
		userId = m.matches() ? m.group(1) : null;
		final String id = userId;
		handler.post(new Runnable() {
			public void run() {
				if (id != null) {
					callback.onSuccess(id);
				} else {
					callback.onTokenIncorrect();
				}
			}
		});
	}

	public synchronized void sendMessage(ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		if (userId == null) {
			handler.post(new Runnable() {
				public void run() {
					callback.onError(0, ErrorCode.NOT_CONNECTED);
				}
			});
			return;
		}
		// Unlike the Rong service, nothing is delivered to the target: the message only joins the
		// sender's own conversation, so none is ever received.
		final Message message = new Message(++lastMessageId, Message.MessageDirection.SEND, content);
		conversation(type, targetId).getMessages().add(message);
		handler.post(new Runnable() {
			public void run() {
				callback.onSuccess(message.getMessageId());
			}
		});
	}

	/** The conversation with the target, or null when nothing was sent to it yet. */
	public synchronized Conversation getConversation(ConversationType type, String targetId) {
		return conversations.get(type + "/" + targetId);
	}

	public synchronized void setConversationToTop(ConversationType type, String targetId, boolean isTop,
			final ResultCallback<Boolean> callback) {
		conversation(type, targetId).setTop(isTop);
		handler.post(new Runnable() {
			public void run() {
				callback.onSuccess(true);
			}
		});
	}

	private Conversation conversation(ConversationType type, String targetId) {
		Conversation conversation = conversations.get(type + "/" + targetId);
		if (conversation == null) {
			conversation = new Conversation();
			conversations.put(type + "/" + targetId, conversation);
		}
		return conversation;
	}
}
