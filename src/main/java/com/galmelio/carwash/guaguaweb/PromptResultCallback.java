/*
 * Completes a pending JavaScript prompt(). When the dialog is confirmed, the entered text goes
 * back to the page as the prompt's value; otherwise the prompt is cancelled.
 */
package com.galmelio.carwash.guaguaweb;

import android.webkit.JsPromptResult;

class PromptResultCallback implements DialogHandler.DialogResultListener {

    final BridgeChromeClient chromeClient;
    final JsPromptResult result;

    PromptResultCallback (BridgeChromeClient chromeClient, JsPromptResult result) {
        super();
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void gotResult(boolean confirm, String value) {
        if (confirm) {
            result.confirm(value);
        } else {
            result.cancel();
        }
    }
}
