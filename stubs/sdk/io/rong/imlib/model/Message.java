// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): a message kept in a conversation.
package io.rong.imlib.model;

public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final int messageId;
	private final MessageDirection direction;
	private final MessageContent content;

	public Message(int messageId, MessageDirection direction, MessageContent content) {
		this.messageId = messageId;
		this.direction = direction;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public MessageDirection getMessageDirection() {
		return direction;
	}

	public MessageContent getContent() {
		return content;
	}
}
