package com.galmelio.carwash.guaguaweb;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Hands the result of evaluateJavascript to the executor's callback. The WebView gives the result
 * JSON-encoded (a string comes quoted), so a string is decoded and "null" becomes null.
 */
class EvaluateResultCallback implements ValueCallback<String> {

    final JavascriptExecutor executor;

    EvaluateResultCallback(JavascriptExecutor executor) {
        super();
        this.executor = executor;
    }

    @Override
    public void onReceiveValue(String value) {
        if (executor.callback == null) {
            return;
        }
        String result = value;
        if (value == null || "null".equals(value)) {
            result = null;
        } else {
            try {
                Object decoded = new JSONTokener(value).nextValue();
                if (decoded instanceof String) {
                    result = (String) decoded;
                }
            } catch (JSONException e) {
            }
        }
        executor.callback.onReceiveValue(result);
    }
}
