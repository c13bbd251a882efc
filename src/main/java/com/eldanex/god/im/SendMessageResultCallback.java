/*
 * Receives the send result for messages sent from a CommandClickSpan. Both onSuccess and onError
 * do nothing, so a failed send goes unreported.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;

class SendMessageResultCallback extends RongIMClient.SendMessageCallback { 
    
	final CustomizeMessageProvider.CommandClickSpan span;
	
    SendMessageResultCallback(CustomizeMessageProvider.CommandClickSpan span) {
        this.span = span;
    }

	@Override
	public void onError(Integer messageId, RongIMClient.ErrorCode e) {
	}

	@Override
	public void onSuccess(Integer messageId) {
	}      
}
