package com.galmelio.carwash.activity;

import android.view.View;

import java.util.HashMap;

/**
 * "确定" on the pre-pay notice: closes it and loads the pay types (request 29), which reveal the
 * screen.
 */
class PayNoticeDialogListener implements View.OnClickListener {
	final BuyCouponActivity activity;

	PayNoticeDialogListener(BuyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payNoticeDialog.dismiss();
		activity.showLoadingDialog("载入中……");
		activity.requestManager.startRequest(activity, 29, 0, new HashMap<String, String>(), activity);
	}
}
