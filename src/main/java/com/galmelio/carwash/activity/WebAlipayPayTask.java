package com.galmelio.carwash.activity;

import com.alipay.sdk.app.PayTask;

/**
 * Hands the order string to Alipay off the UI thread, then closes BuyCouponWebActivity's spinner;
 * the pay result is not read here.
 */
class WebAlipayPayTask implements Runnable {
	final BuyCouponWebActivity activity;
	final String payDesc;

	WebAlipayPayTask(BuyCouponWebActivity activity, String payDesc) {
		this.activity = activity;
		this.payDesc = payDesc;
	}

	@Override
	public void run() {
		try {
			new PayTask(activity).pay(payDesc);
		} catch (Throwable e) {
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissLoadingDialog();
			}
		});
	}
}
