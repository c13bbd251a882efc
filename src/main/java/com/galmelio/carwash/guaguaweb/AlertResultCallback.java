/*
 * Relays the outcome of a JavaScript alert dialog back to the page. A positive answer confirms the
 * pending JsResult, anything else cancels it, and the text value is ignored.
 */
package com.galmelio.carwash.guaguaweb;

import android.webkit.JsResult;

class AlertResultCallback implements DialogHandler.DialogResultListener {

    final BridgeChromeClient chromeClient;
    final JsResult result;

    AlertResultCallback(BridgeChromeClient chromeClient, JsResult result) {
        super();
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void gotResult(boolean confirm, String value) {
        if (confirm) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
