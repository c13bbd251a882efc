/*
 * Receives the serialized message queue read out of the page and passes it to the bridge for
 * handling. Null or empty results are dropped.
 */
package com.galmelio.carwash.guaguaweb;

class QueueFetchCallback implements GuaWebBridge.ScriptResultCallback {

    final GuaWebBridge bridge;

    QueueFetchCallback(GuaWebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void onReceiveValue(String result) {
        if ((result == null) || (result.length() == 0)) {
            return;
        }
        this.bridge.handleReceivedMessages(result);
    }
}
