// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): the conversation screen, a list of messages and a text input.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the messages of the conversation that setUri names (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…),
 * each through the message template registered for its content, text messages as plain text;
 * messages of other types are not shown. The list follows the client's changes. The input row
 * sends its text as a TextMessage.
 */
public class ConversationFragment extends Fragment {

	private Conversation.ConversationType type;
	private String targetId;
	private MessageAdapter adapter;

	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.reload();
			}
		}
	};

	public void setUri(Uri uri) {
		type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		refresher.run();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		adapter = new MessageAdapter(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = adapter.getItem(position);
				RongIM.ConversationBehaviorListener behavior = RongIM.getInstance().getConversationBehaviorListener();
				if (behavior == null || !behavior.onMessageClick(getActivity(), view, message)) {
					IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
					if (provider != null) {
						provider.onItemClick(view, position, message.getContent(), new UIMessage(message));
					}
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = adapter.getItem(position);
				RongIM.ConversationBehaviorListener behavior = RongIM.getInstance().getConversationBehaviorListener();
				if (behavior == null || !behavior.onMessageLongClick(getActivity(), view, message)) {
					IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
					if (provider != null) {
						provider.onItemLongClick(view, position, message.getContent(), new UIMessage(message));
					}
				}
				return true;
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout inputRow = new LinearLayout(context);
		final EditText input = new EditText(context);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				RongIMClient client = RongIM.getInstance().getRongIMClient();
				if (text.length() > 0 && client != null && type != null) {
					client.sendMessage(type, targetId, TextMessage.obtain(text), text, "", null, null);
					input.setText("");
				}
			}
		});
		inputRow.addView(send);
		root.addView(inputRow);

		RongIMClient.addMessageObserver(refresher);
		adapter.reload();
		return root;
	}

	@Override
	public void onDestroyView() {
		RongIMClient.removeMessageObserver(refresher);
		adapter = null;
		super.onDestroyView();
	}

	private class MessageAdapter extends BaseAdapter {

		private final Context context;
		private List<Message> messages = new ArrayList<Message>();

		MessageAdapter(Context context) {
			this.context = context;
		}

		void reload() {
			List<Message> shown = new ArrayList<Message>();
			RongIMClient client = RongIM.getInstance().getRongIMClient();
			if (client != null && type != null) {
				for (Message message : client.getMessages(type, targetId)) {
					// Messages that are neither text nor covered by a registered template are left
					// out of the list, whereas RongCloud's kit lists them with a placeholder for
					// unsupported messages.
					if (message.getContent() instanceof TextMessage
							|| RongIM.getMessageTemplate(message.getContent().getClass()) != null) {
						shown.add(message);
					}
				}
			}
			messages = shown;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Message getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getMessageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = messages.get(position);
			IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
			if (provider == null) {
				TextView text = new TextView(context);
				text.setText(((TextMessage) message.getContent()).getContent());
				text.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.RIGHT : Gravity.LEFT);
				return text;
			}
			View view = provider.newView(context, parent);
			provider.bindView(view, position, message.getContent(), new UIMessage(message));
			return view;
		}
	}
}
