package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Share button of the free coupon screen: offers the share to WeChat.
 */
class RedeemShareClickListener implements View.OnClickListener {
	final FreeCouponRedeemActivity activity;

	RedeemShareClickListener(FreeCouponRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareToWeixin();
	}
}
