/*
 * Renders the custom chat message as an HTML bubble whose links run in-app commands instead of
 * opening a browser. newView inflates the row and keeps the Context that clicks later use.
 * bindView parses the HTML, replaces each link span with a CommandClickSpan and applies emoji. A
 * click parses the link through ProtocolStreamHandler and, by its scheme, either starts a server
 * request with a progress dialog or sends a command or text message to the call-center group.
 * onRequestFinish closes the dialog.
 */
package com.eldanex.god.im;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldanex.god.R;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.widget.CommonProgressDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.LinkTextView;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.net.URL;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实现自定义消息显示的 Provider 类。
 */
@ProviderTag(messageContent = CustomizeMessage.class, showPortrait = true, centerInHorizontal = false)
public class CustomizeMessageProvider extends IContainerItemProvider.MessageProvider implements RequestListener{
    /**
     * Overwritten on every bindView, so it holds the last bound message rather than a per-row
     * value.
     */
    private CustomizeMessage customizeMessage;
    private Context context;
    private RequestManager requestHelper;
    private CommonProgressDialog progressDialog;

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
    	this.customizeMessage = (CustomizeMessage) data;
        ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
        } else {
            holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }
        
        // Null content renders as empty text instead of being passed to Html.fromHtml.
        holder.textView.setText(Html.fromHtml(customizeMessage.getContent() != null ? customizeMessage.getContent() : ""));
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.textView.getText();
        // Rebuilds the text so each link from the HTML keeps its range but clicks through
        // CommandClickSpan. clearSpans removes the original URLSpans, and any other formatting
        // spans, before the new spans are added.
        if (text instanceof Spannable) {
        	SpannableStringBuilder builder = null;
            int end = text.length();
            Spannable sp = (Spannable) holder.textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            builder = new SpannableStringBuilder(text);
            builder.clearSpans();
            for (URLSpan span : urls) {
    			builder.setSpan(new CommandClickSpan(span.getURL()), sp.getSpanStart(span),
    					sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
            holder.textView.setText(builder);
            // Emoji are applied last, on the text the view now holds, so they are not lost when
            // the other spans are cleared.
            AndroidEmoji.ensure((Spannable) holder.textView.getText());
        }
    }
    
    class CommandClickSpan extends ClickableSpan {       
    	private String url;
    	
    	
    	CommandClickSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			openUrl();
		}
		
		private void openUrl() {  
			try {
				URL url2 = null;
				try {
					// java.net.URL rejects unknown schemes unless a handler is passed, so this
					// handler lets cmd, ucmd and umsg links parse. On a parse error url2 stays
					// null and the click does nothing.
					URLStreamHandler sh = new ProtocolStreamHandler(this);
					url2 = new URL(null, url, sh);
				} catch (Exception e) {
					System.out.println(e);
				}
				if (url2 != null) {
					String protocol = url2.getProtocol();
					if ("cmd".equalsIgnoreCase(protocol)) {
						String cmd = url2.getHost();
						String query = url2.getQuery();
						Map<String, String> params = null;
						if (query != null) {
							String[] queryList = query.split("&");
							params = new HashMap<String, String>();
							for (int i = 0; i < queryList.length; i++) {
								String[] param = queryList[i].split("=", 2);
								if (param.length >= 2)
									params.put(param[0], param[1]);
							}
						}
						if ("contact_server".equalsIgnoreCase(cmd)) {
							requestHelper = new RequestManager();
				    		// Sends the request with an empty JSON body and reports back to this
				    		// provider's onRequestFinish, which dismisses the dialog shown next.
				    		requestHelper.startRequest(context, 45, 0, new JSONObject(), CustomizeMessageProvider.this);
							progressDialog = new CommonProgressDialog.Builder(context).setMessage1("正在连接").show();
						} 
					} else if ("ucmd".equalsIgnoreCase(protocol)) {
						CommandMessage command = CommandMessage.obtain(url2.getHost(), url2.getQuery());
						sendMessage2(command);
					} else if ("umsg".equalsIgnoreCase(protocol)) {
						TextMessage textMsg = TextMessage.obtain(url.substring(7, url.length()));
						sendMessage2(textMsg);
					}
				}
			} catch (Exception e) {
				
			}
		}
		
		private void sendMessage2(MessageContent mc) {
			// Sends to the group conversation CallCenterManager.groupId with empty push content
			// and push data. Both callbacks ignore the outcome.
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, CallCenterManager.groupId,
					mc, "", "", new SendMessageResultCallback(this), new SentMessageCallback(this));
		}
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_custome_message, null);
        ViewHolder holder = new ViewHolder();
        holder.textView = (LinkTextView) view.findViewById(R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
    	return null;
    }

    /**
     * Clears the local history of the same group conversation that command links send to.
     */
    public void clearMessage() {
		//清除某一会话的所有本地消息
		RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, CallCenterManager.groupId, new ClearMessagesCallback2(this));
	}
	
	

	class ViewHolder {
		LinkTextView textView;
	}

	@Override
	public void onRequestFinish(int requestId, boolean successful,
			ApiRequest response, String errorMessage) {
		Log.e("devlog", "onRequestFinish");
		// Dismisses the dialog whether the request succeeded or failed.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
