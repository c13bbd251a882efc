/*
 * Delivers a single image URI to the upload callback after the camera-or-gallery chooser returns.
 */
package com.galmelio.carwash.guaguaweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

class ImageCaptureResultCallback implements GuaWebBridge.ActivityResultListener {

    final BridgeChromeClient chromeClient;
    final Uri uri;
    final ValueCallback callback;

    ImageCaptureResultCallback (BridgeChromeClient chromeClient, Uri uri, ValueCallback callback) {
        super();
        this.chromeClient = chromeClient;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;
        // On success, a URI carried by the intent is used first. If there is none, as after a
        // camera capture written to EXTRA_OUTPUT, the preset file URI is used. Any other result
        // code sends null.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                result = intent.getData();
            }
            if (result == null) {
                result = uri;
            }
        }
        FileLogger.d("GuaGuaWebChromeClient", "Receive file chooser URL: " + result);
        callback.onReceiveValue(result);

    }
}
