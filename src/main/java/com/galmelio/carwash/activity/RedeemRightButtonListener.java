/*
 * Sends each click to FreeCouponRedeemActivity.dismissResultDialog; the activity owns the result
 * dialog, and this listener keeps no state of its own.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * "关闭" on the draw result: closes it.
 */
class RedeemRightButtonListener implements View.OnClickListener {
	final FreeCouponRedeemActivity activity;

	RedeemRightButtonListener(FreeCouponRedeemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissResultDialog();
	}
}
