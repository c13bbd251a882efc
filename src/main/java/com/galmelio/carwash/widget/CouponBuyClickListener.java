/*
 * Click handler that calls notifyFinish with false on the owning CouponRedeemBuyDialog.
 */
package com.galmelio.carwash.widget;

import android.view.View;

class CouponBuyClickListener implements View.OnClickListener {
	CouponBuyClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		owner.notifyFinish(false);
	}

	final CouponRedeemBuyDialog owner;
}
