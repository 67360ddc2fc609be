// Stand-in for the Rong IM SDK's Conversation: the messages with one target and its top flag.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final List<Message> messages = new ArrayList<Message>();
	private boolean top;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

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
