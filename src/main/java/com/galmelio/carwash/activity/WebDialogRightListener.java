/*
 * Dismisses BuyCouponWebActivity's message dialog if one is open; a later click finds the field
 * null and does nothing.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * "确定" of BuyCouponWebActivity's message dialog: closes it.
 */
class WebDialogRightListener implements View.OnClickListener {
	final BuyCouponWebActivity activity;

	WebDialogRightListener(BuyCouponWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.messageDialog != null) {
			activity.messageDialog.dismiss();
			activity.messageDialog = null;
		}
	}
}
