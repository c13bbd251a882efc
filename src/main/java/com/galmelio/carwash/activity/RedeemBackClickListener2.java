package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back button of the free coupon screen: closes it.
 */
class RedeemBackClickListener2 implements View.OnClickListener {
	final FreeCouponRedeemActivity activity;

	RedeemBackClickListener2(FreeCouponRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
