package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back in CarLocatorActivity's title bar: the same as the back key.
 */
class TitleBackListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	TitleBackListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
