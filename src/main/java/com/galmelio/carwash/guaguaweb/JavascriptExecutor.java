/*
 * Runs a script in the bridge's WebView when posted to the UI thread, choosing how to evaluate it
 * by platform level.
 */
package com.galmelio.carwash.guaguaweb;

import android.os.Build;
import android.util.Log;

class JavascriptExecutor implements Runnable {

    final GuaWebBridge bridge;
    final String script;
    final GuaWebBridge.ScriptResultCallback callback;

    JavascriptExecutor(GuaWebBridge bridge, String script,
                       GuaWebBridge.ScriptResultCallback callback) {
        super();
        this.bridge = bridge;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void run() {
        // From KitKat on, evaluateJavascript runs the script directly. Below KitKat with a
        // callback, the script is wrapped in a GUAInterface.onResultForScript call keyed by the
        // next counter value, so with the counter at 3 the key is "4". Without a callback it is
        // loaded as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridge.webView.evaluateJavascript(this.script, new EvaluateResultCallback(this));
        }else if (callback != null) {
            bridge.jsInterface.addCallback("" + (++bridge.callbackCounter), this.callback);
            Log.i("loadurl", "javascript:window.GUAInterface.onResultForScript("
                    + bridge.callbackCounter + "," + this.script + ")");
            bridge.webView.loadUrl("javascript:window.GUAInterface.onResultForScript("
                    + bridge.callbackCounter + "," + this.script + ")");
        } else {
            Log.i("loadurl", "javascript:" + this.script);
            bridge.webView.loadUrl("javascript:" + this.script);
        }

    }
}
