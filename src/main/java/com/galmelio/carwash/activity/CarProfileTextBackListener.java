package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back in CarProfileActivity's title bar: closes the screen without a result.
 */
class CarProfileTextBackListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarProfileTextBackListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
