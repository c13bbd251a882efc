package com.galmelio.carwash.activity;

/**
 * A coupon shop screen (BuyCouponActivity, BuyCouponWebActivity) as its payment answers see it:
 * they close its spinner.
 */
interface CouponPayScreen {
	void dismissLoadingDialog();
}
