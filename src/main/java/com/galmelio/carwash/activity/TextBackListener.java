package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back in CarLocatorActivity's title bar: the same as the back key.
 */
class TextBackListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	TextBackListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
