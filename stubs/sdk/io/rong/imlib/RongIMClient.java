// Stand-in for the RongCloud IM SDK (io.rong.imlib): the IM client, with the conversations kept in memory.
// Test hooks (the other side, a message arriving from the IM server): receiveMessage(type, targetId, objectName, data).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * connect accepts the tokens the app's backend issues (those starting with "imtoken-"); any
 * other token is reported as incorrect and a missing one as an error. Every callback runs on the
 * main thread. Messages are kept per conversation for the life of the process: sent ones at once,
 * received ones as receiveMessage hands them in (the part the IM server plays), decoded by the
 * registered message type whose MessageTag names them.
 */
public class RongIMClient {

	private static final String TOKEN_PREFIX = "imtoken-";

	public enum ErrorCode {
		TOKEN_MISSING
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<Class<? extends MessageContent>>();
	private static final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
	private static final List<Runnable> observers = new ArrayList<Runnable>();
	private static RongIMClient connected;
	private static OnReceiveMessageListener receiveListener;
	private static int lastMessageId;

	static {
		messageTypes.add(TextMessage.class);
	}

	private final String userId;

	private RongIMClient(String userId) {
		this.userId = userId;
	}

	/** The connected client, or null before a connect has succeeded. */
	public static RongIMClient getInstance() {
		return connected;
	}

	public static void connect(final String token, final ConnectCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onError(ErrorCode.TOKEN_MISSING);
				} else if (!token.startsWith(TOKEN_PREFIX)) {
					callback.onTokenIncorrect();
				} else {
					connected = new RongIMClient(token.substring(TOKEN_PREFIX.length()));
					callback.onSuccess(connected.userId);
				}
			}
		});
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		if (!messageTypes.contains(type)) {
			messageTypes.add(type);
		}
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** Runs (on the main thread) after any conversation's messages change. */
	public static void addMessageObserver(Runnable observer) {
		observers.add(observer);
	}

	public static void removeMessageObserver(Runnable observer) {
		observers.remove(observer);
	}

	/** The messages of a conversation, oldest first. */
	public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		List<Message> list = conversations.get(key(type, targetId));
		return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
	}

	public void clearMessages(Conversation.ConversationType type, String targetId,
			final ResultCallback<Boolean> callback) {
		conversations.remove(key(type, targetId));
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(true);
				}
				notifyObservers();
			}
		});
	}

	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback,
			final ResultCallback<Message> resultCallback) {
		final Message message = store(type, targetId, Message.MessageDirection.SEND, content);
		post(new Runnable() {
			@Override
			public void run() {
				if (resultCallback != null) {
					resultCallback.onSuccess(message);
				}
				if (callback != null) {
					callback.onSuccess(message.getMessageId());
				}
				notifyObservers();
			}
		});
		return message;
	}

	/**
	 * A message from the other side: objectName names its type, data is its encoded content.
	 * Returns the stored message, or null when no registered type has that name.
	 */
	public Message receiveMessage(Conversation.ConversationType type, String targetId, String objectName, byte[] data) {
		MessageContent content = null;
		for (Class<? extends MessageContent> messageType : messageTypes) {
			MessageTag tag = messageType.getAnnotation(MessageTag.class);
			if (tag != null && tag.value().equals(objectName)) {
				try {
					content = messageType.getConstructor(byte[].class).newInstance((Object) data);
				} catch (Exception e) {
					return null;
				}
				break;
			}
		}
		if (content == null) {
			return null;
		}
		final Message message = store(type, targetId, Message.MessageDirection.RECEIVE, content);
		post(new Runnable() {
			@Override
			public void run() {
				if (receiveListener != null) {
					receiveListener.onReceived(message, 0);
				}
				notifyObservers();
			}
		});
		return message;
	}

	private static Message store(Conversation.ConversationType type, String targetId,
			Message.MessageDirection direction, MessageContent content) {
		Message message = new Message(++lastMessageId, direction, content);
		List<Message> list = conversations.get(key(type, targetId));
		if (list == null) {
			list = new ArrayList<Message>();
			conversations.put(key(type, targetId), list);
		}
		list.add(message);
		return message;
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	private static void notifyObservers() {
		for (Runnable observer : new ArrayList<Runnable>(observers)) {
			observer.run();
		}
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}
}
