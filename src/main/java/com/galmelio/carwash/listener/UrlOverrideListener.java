/*
 * Callback that receives a WebView and a string when URL loading is intercepted.
 */
package com.galmelio.carwash.listener;

import android.webkit.WebView;

public interface UrlOverrideListener {
    public void shouldOverrideUrlLoading(WebView webView, String data);
}
