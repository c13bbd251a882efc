/*
 * Passes a script result to its callback when run. It is used to move delivery from the JavaScript
 * interface thread onto the activity's UI thread.
 */
package com.galmelio.carwash.guaguaweb;

class ResultDelivery implements Runnable {

    final GuaWebBridge.JsBridgeInterface bridgeInterface;
    final GuaWebBridge.ScriptResultCallback callback;
    final String value;

    ResultDelivery(GuaWebBridge.JsBridgeInterface bridgeInterface,
                   GuaWebBridge.ScriptResultCallback callback, String value) {
        super();
        this.bridgeInterface = bridgeInterface;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.onReceiveValue(this.value);
    }
}
