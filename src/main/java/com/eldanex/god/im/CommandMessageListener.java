/*
 * Watches incoming IM messages for CommandMessage payloads and switches ConversationActivity
 * between bot and human-agent mode; data "1" means bot and any other value means human. It posts
 * what=1 or what=2 to the activity's handler, which updates the title. It also sets isBotMode,
 * which decides whether back leaves at once or asks first.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 机器人模式下，判断平台客服是否接管会话
 * **/
class CommandMessageListener implements RongIMClient.OnReceiveMessageListener {

	final ConversationActivity activity;

	CommandMessageListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onReceived(Message message, int left) {
		MessageContent content = message.getContent();
		if (content instanceof CommandMessage) {// 后台透传消息处理
			if (((CommandMessage) content).getData().equals("1")) {
				android.os.Message statusMessage = new android.os.Message();
				statusMessage.what = 1;
				this.activity.handler.sendMessage(statusMessage);
				this.activity.isBotMode = true;
			} else {
				android.os.Message statusMessage = new android.os.Message();
				statusMessage.what = 2;
				this.activity.handler.sendMessage(statusMessage);
				this.activity.isBotMode = false;
			}
		}
		return false;
	}
}
