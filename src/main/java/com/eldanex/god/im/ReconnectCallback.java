/*
 * Handles the reconnect started by ConversationActivity.connectWithToken. Only success has an
 * effect: it shows the chat for the activity's stored type and the static target id, while errors
 * and token rejections are just logged.
 */
package com.eldanex.god.im;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 连接服务器回调函数
 * **/
class ReconnectCallback extends RongIMClient.ConnectCallback {

	final ConversationActivity activity;

	ReconnectCallback(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		Log.e("--------", "reconnect->onError");
	}

	@Override
	public void onSuccess(String userId) {
		Log.e("--------", "reconnect->onSuccess");
		this.activity.showConversation(this.activity.conversationType, ConversationActivity.mTargetId);
	}

	@Override
	public void onTokenIncorrect() {
		Log.e("--------", "reconnect->onTokenIncorrect");
	}
}
