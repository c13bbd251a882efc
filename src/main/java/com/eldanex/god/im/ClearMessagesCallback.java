/*
 * Receives the result of clearing the group's messages from clearGroupMessages; both success and
 * error are ignored, so clearing never changes the chat flow.
 */
package com.eldanex.god.im;

import io.rong.imlib.RongIMClient;

class ClearMessagesCallback extends RongIMClient.ResultCallback<Boolean> {
    final CallCenterManager manager;

    ClearMessagesCallback(CallCenterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void onSuccess(Boolean result) {
    }
}
