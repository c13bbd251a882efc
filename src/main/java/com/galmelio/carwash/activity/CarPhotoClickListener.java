package com.galmelio.carwash.activity;

import android.view.View;

/**
 * The car photo opens its context menu: camera, gallery or cancel.
 */
class CarPhotoClickListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarPhotoClickListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openContextMenu(v);
	}
}
