/*
 * Starts the coupon purchase web screen and passes it the page address under the "url" extra.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.utils.AppUtils;

/**
 * Buy button of the redeem-code information page: opens the coupon shop page.
 */
class RedeemInfoBuyClickListener implements View.OnClickListener {
	final CouponRedeemCodeInfoActivity activity;

	RedeemInfoBuyClickListener(CouponRedeemCodeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BuyCouponWebActivity.class);
		// The address is the server AppUtils picks for this activity with
		// AppConstant.WASHCOUPONS_URL appended directly, with no separator added.
		intent.putExtra("url", AppUtils.getCorrectServer(activity) + AppConstant.WASHCOUPONS_URL);
		activity.startActivity(intent);
	}
}
