// Stand-in for the RongCloud IM kit (io.rong.imkit): its entry point, over the in-memory client of io.rong.imlib.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * startGroupChat opens the conversation screen by a VIEW intent on
 * rong://&lt;package&gt;/conversation/group?targetId=&lt;group id&gt;&amp;title=&lt;title&gt;, limited to the
 * app's own package. Message templates (providers) show the messages whose content class their
 * ProviderTag names.
 */
public class RongIM {

	/**
	 * Asked first when a message in the conversation is tapped or long pressed; true means handled.
	 */
	public interface ConversationBehaviorListener {
		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	private static final RongIM instance = new RongIM();
	private static final List<IContainerItemProvider.MessageProvider> templates = new ArrayList<IContainerItemProvider.MessageProvider>();

	private ConversationBehaviorListener behaviorListener;

	public static void init(Context context) {
		RongContext.init(context.getApplicationContext());
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		RongIMClient.registerMessageType(type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
		templates.add(provider);
	}

	/** The template whose ProviderTag names this content class, or null. */
	public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
		for (IContainerItemProvider.MessageProvider provider : templates) {
			ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
			if (tag != null && tag.messageContent() == type) {
				return provider;
			}
		}
		return null;
	}

	/** The conversation screen here offers text input only, so extensions are not shown. */
	public static void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
	}

	/** The connected client, or null before a connect has succeeded. */
	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void startGroupChat(Context context, String groupId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
				.appendQueryParameter("targetId", groupId).appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}
}
