// Stand-in for the Rong IM SDK's Message: a message body with its target, direction, id and time.
package io.rong.imlib.model;

public class Message {
	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final int messageId;
	private final String targetId;
	private final MessageDirection messageDirection;
	private final MessageContent content;
	private final long sentTime;

	public Message(int messageId, String targetId, MessageDirection messageDirection, MessageContent content, long sentTime) {
		this.messageId = messageId;
		this.targetId = targetId;
		this.messageDirection = messageDirection;
		this.content = content;
		this.sentTime = sentTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}
}
