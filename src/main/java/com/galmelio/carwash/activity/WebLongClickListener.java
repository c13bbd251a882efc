package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Swallows long presses on the coupon shop page, so no text selection or copy menu opens.
 */
class WebLongClickListener implements View.OnLongClickListener {
	WebLongClickListener(BuyCouponWebActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
