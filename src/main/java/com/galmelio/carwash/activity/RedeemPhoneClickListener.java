package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.utils.AppUtils;

/**
 * Phone button of the redeem screen: dials the company.
 */
class RedeemPhoneClickListener implements View.OnClickListener {
	final CouponRedeemCodeActivity activity;

	RedeemPhoneClickListener(CouponRedeemCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.contactUs(activity);
	}
}
