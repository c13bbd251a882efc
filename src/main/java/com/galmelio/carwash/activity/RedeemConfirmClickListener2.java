package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Draw button of the free coupon screen: asks the server for a free coupon.
 */
class RedeemConfirmClickListener2 implements View.OnClickListener {
	final FreeCouponRedeemActivity activity;

	RedeemConfirmClickListener2(FreeCouponRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRedeem();
	}
}
