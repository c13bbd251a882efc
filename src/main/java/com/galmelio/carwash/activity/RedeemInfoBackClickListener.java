package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back button of the redeem-code information page: closes it.
 */
class RedeemInfoBackClickListener implements View.OnClickListener {
	final CouponRedeemCodeInfoActivity activity;

	RedeemInfoBackClickListener(CouponRedeemCodeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
