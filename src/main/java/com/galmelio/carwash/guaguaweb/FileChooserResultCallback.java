/*
 * Receives the result of the file-chooser activity and passes the picked URIs to the WebView's
 * upload callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

class FileChooserResultCallback implements GuaWebBridge.ActivityResultListener {

    final BridgeChromeClient chromeClient;
    final ValueCallback callback;

    FileChooserResultCallback (BridgeChromeClient chromeClient, ValueCallback callback) {
        super();
        this.chromeClient = chromeClient;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseResult turns the result code and intent into a URI array, which can be null for a
        // cancelled pick. That value goes to the callback exactly once per result.
        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        FileLogger.d("GuaGuaWebChromeClient", "Receive file chooser URL: " + result);
        callback.onReceiveValue(result);

    }
}
