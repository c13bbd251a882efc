/*
 * Forwards a successful IM connection to ConversationListActivity.onConnectSuccess; connection
 * errors and token rejections are ignored, and the activity gets no callback for them.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;

class ConversationListConnectCallback extends RongIMClient.ConnectCallback {

	final ConversationListActivity activity;

	ConversationListConnectCallback(ConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		
	}

	@Override
	public void onSuccess(String userId) {
		activity.onConnectSuccess();
	}

	@Override
	public void onTokenIncorrect() {
		
	}
}
