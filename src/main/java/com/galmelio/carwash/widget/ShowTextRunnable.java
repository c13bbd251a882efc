/*
 * Puts the dialog's payOrderSn into its terms text view and makes the terms layout visible,
 * packaged as a runnable for posting.
 */
package com.galmelio.carwash.widget;

import android.view.View;

class ShowTextRunnable implements Runnable {
	ShowTextRunnable(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void run() {
		owner.termsText.setText(owner.payOrderSn);
		owner.termsLayout.setVisibility(View.VISIBLE);
	}

	final CouponRedeemBuyDialog owner;
}
