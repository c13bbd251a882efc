/*
 * Receives the result of clearing a group conversation's local messages for
 * CustomizeMessageProvider. Success and error are both accepted with no action.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;

class ClearMessagesCallback2 extends RongIMClient.ResultCallback<Boolean> {       
    
	final CustomizeMessageProvider owner;
	
    ClearMessagesCallback2(CustomizeMessageProvider owner) {
        this.owner = owner;
    }
    
	@Override
	public void onSuccess(Boolean value) {
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
	}
}
