/*
 * Forwards each click to the dialog's selectPayType, passing the clicked view itself.
 */
package com.galmelio.carwash.widget;

import android.view.View;

class CouponViewClickListener implements View.OnClickListener {
	CouponViewClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		owner.selectPayType(view);
	}

	final CouponRedeemBuyDialog owner;
}
