package com.galmelio.carwash.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the app's own links (isGuaguaUrl) to the host's UrlOverrideListener instead of loading
 * them, and tells the host's PageListener when a page starts and finishes, and whether it failed.
 */
class CustomWebViewClient extends WebViewClient {
	private final CustomWebView owner;
	private boolean hasError;

	CustomWebViewClient(CustomWebView owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (owner.isGuaguaUrl(url)) {
			if (owner.parentCallback != null) {
				owner.parentCallback.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		hasError = false;
		owner.pageLoaded = false;
		if (owner.titleListener != null) {
			owner.titleListener.onPageStarted(false);
		}
	}

	/** Called for the main page only; a failed image or script does not fail the page. */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		hasError = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.pageLoaded = !hasError;
		if (owner.titleListener != null) {
			owner.titleListener.onPageFinished(hasError);
		}
	}
}
