/*
 * Dismisses the confirmation and nulls CarProfileActivity's confirmDialog field, leaving the car
 * and its screen untouched.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Closes CarProfileActivity's delete confirmation without deleting.
 */
class DeleteCancelListener implements View.OnClickListener {
	final CarProfileActivity activity;

	DeleteCancelListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Once the field is cleared, a repeated tap finds null and does nothing.
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
	}
}
