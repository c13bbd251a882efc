/*
 * Broadcast receiver registered for configuration changes. On each broadcast it reads the user
 * agent string from the stored WebView settings and discards the value.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

class UserAgentReceiver extends BroadcastReceiver {

    final GuaWebBridge bridge;
    final WebSettings settings;

    UserAgentReceiver(GuaWebBridge bridge, WebSettings settings) {
        super();
        this.bridge = bridge;
        this.settings = settings;
    }

    public void onReceive(Context ctx, Intent intent) {
        this.settings.getUserAgentString();
    }
}
