/*
 * Title-bar back handler that delegates to the WebViewFragment's goBack, which steps back in page
 * history or closes the screen.
 */
package com.galmelio.carwash.guaguaweb.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BaseWebViewActivity activity;

	BackClickListener(final BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.webFragment.goBack();
	}
}
