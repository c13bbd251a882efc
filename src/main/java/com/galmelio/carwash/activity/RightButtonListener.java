/*
 * Dismisses CarLocatorActivity's confirm dialog if one is open, then finishes the activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 取消 on CarLocatorActivity's reserve notice: closes the screen.
 */
class RightButtonListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	RightButtonListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			// Setting the field to null records that no dialog is showing.
			activity.confirmDialog = null;
		}
		activity.finish();
	}
}
