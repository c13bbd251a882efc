/*
 * Passes the delete button's tap to CarProfileActivity.showDeleteDialog, which owns the
 * confirmation dialog; nothing is sent from here.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * The delete button asks for confirmation first.
 */
class CarDeleteClickListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarDeleteClickListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteDialog();
	}
}
