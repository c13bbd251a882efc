/*
 * Second send callback, receiving the Message from a CommandClickSpan send. Its success and error
 * handlers both do nothing.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class SentMessageCallback extends RongIMClient.ResultCallback<Message> {       
    
	final CustomizeMessageProvider.CommandClickSpan span;
	
    SentMessageCallback(CustomizeMessageProvider.CommandClickSpan span) {
        this.span = span;
    }
    
    @Override
    public void onSuccess(final Message message) {
    }
    
	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
	}
}
