package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back in CarProfileActivity's title bar: closes the screen without a result.
 */
class CarProfileTitleBackListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarProfileTitleBackListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
