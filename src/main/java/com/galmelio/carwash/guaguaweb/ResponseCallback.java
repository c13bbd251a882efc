/*
 * Given to a native handler as its reply channel. Calling back wraps the data in a message whose
 * responseId echoes the page's callbackId, then queues or sends it.
 */
package com.galmelio.carwash.guaguaweb;

class ResponseCallback implements GuaWebBridge.ResponseHandler {

    final GuaWebBridge bridge;
    final String callbackId;

    ResponseCallback(GuaWebBridge bridge, String callbackId) {
        super();
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public void callback(Object data) {
        GuaWebBridge.BridgeMessage message = bridge.new BridgeMessage();
        message.responseId = this.callbackId;
        message.responseData = data;
        this.bridge.queueOrSend(message);
    }
}
