// Stand-in for the Rong IM SDK's Conversation: the messages with one target and its top flag.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}

	private final List<Message> messages = new ArrayList<Message>();
	private boolean top;

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/** The body of the last message, or null when there is none. */
	public MessageContent getLatestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
	}
}
