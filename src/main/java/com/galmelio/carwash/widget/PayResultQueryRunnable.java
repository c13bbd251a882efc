package com.galmelio.carwash.widget;

/**
 * Ends a payment that is being confirmed: the dialog closes and its listener reloads the coupons,
 * which show what was bought.
 */
class PayResultQueryRunnable implements Runnable {
	PayResultQueryRunnable(CouponRedeemBuyDialog arg1, String arg2) {
		owner = arg1;
	}

	@Override
	public void run() {
		owner.notifyFinish(true);
	}

	final CouponRedeemBuyDialog owner;
}
