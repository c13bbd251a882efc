package com.galmelio.carwash.activity;

import android.view.View;

/**
 * "让朋友们也试试" on the draw result: closes it and offers the share to WeChat.
 */
class RedeemLeftButtonListener implements View.OnClickListener {
	final FreeCouponRedeemActivity activity;

	RedeemLeftButtonListener(FreeCouponRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissResultDialog();
		activity.shareToWeixin();
	}
}
