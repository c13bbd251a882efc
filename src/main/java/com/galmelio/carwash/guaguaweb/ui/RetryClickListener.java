/*
 * Retry button of the load-error dialog: dismisses the dialog and reloads the fragment's url in
 * its web view, if the view exists.
 */
package com.galmelio.carwash.guaguaweb.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final WebViewFragment webViewFragment;

	RetryClickListener(final WebViewFragment webViewFragment) {
		this.webViewFragment = webViewFragment;
	}

	@Override
	public void onClick(final View v) {
		webViewFragment.errorDialog.dismiss();
		if (webViewFragment.webView != null)
			webViewFragment.webView.loadUrl(webViewFragment.url);
	}
}
