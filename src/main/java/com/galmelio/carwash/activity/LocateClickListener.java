package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Moves CarLocatorActivity's map back to the current location (message 1).
 */
class LocateClickListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	LocateClickListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendEmptyMessage(1);
	}
}
