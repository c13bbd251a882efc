/*
 * Cancel button of the load-error dialog; it only dismisses the dialog, so loadFailed stays set
 * and the next visible onResume reloads the page.
 */
package com.galmelio.carwash.guaguaweb.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final WebViewFragment webViewFragment;

	CancelClickListener(final WebViewFragment webViewFragment) {
		this.webViewFragment = webViewFragment;
	}

	@Override
	public void onClick(final View v) {
		webViewFragment.errorDialog.dismiss();
	}
}
