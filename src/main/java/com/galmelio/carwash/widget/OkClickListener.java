package com.galmelio.carwash.widget;

import android.view.View;

/**
 * Leaves the pre-pay notice and loads the pay types.
 */
class OkClickListener implements View.OnClickListener {
	OkClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		owner.loadPayTypes();
	}

	final CouponRedeemBuyDialog owner;
}
