package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back button of the redeem screen: closes it.
 */
class RedeemBackClickListener implements View.OnClickListener {
	final CouponRedeemCodeActivity activity;

	RedeemBackClickListener(CouponRedeemCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
