// Stand-in for the Rong IM SDK's Message: a message body with its direction and id.
package io.rong.imlib.model;

public class Message {
	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final int messageId;
	private final MessageDirection messageDirection;
	private final MessageContent content;

	public Message(int messageId, MessageDirection messageDirection, MessageContent content) {
		this.messageId = messageId;
		this.messageDirection = messageDirection;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public MessageContent getContent() {
		return content;
	}
}
