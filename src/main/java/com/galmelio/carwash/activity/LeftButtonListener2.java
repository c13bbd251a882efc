package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 确定 on CarLocatorActivity's reserve notice: goes on as for any orderable point.
 */
class LeftButtonListener2 implements View.OnClickListener {
	final CarLocatorActivity activity;

	LeftButtonListener2(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
		activity.drawRangePolygon();
		activity.openPerCheckIfNeeded();
	}
}
