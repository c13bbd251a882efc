package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.utils.AppUtils;

/**
 * Phone button of the redeem-code information page: dials the company.
 */
class RedeemInfoPhoneClickListener implements View.OnClickListener {
	final CouponRedeemCodeInfoActivity activity;

	RedeemInfoPhoneClickListener(CouponRedeemCodeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.contactUs(activity);
	}
}
