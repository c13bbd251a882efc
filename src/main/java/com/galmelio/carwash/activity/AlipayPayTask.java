package com.galmelio.carwash.activity;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Hands the order string to Alipay off the UI thread, then closes the coupon shop's spinner;
 * the pay result is not read here.
 */
class AlipayPayTask implements Runnable {
	final Activity activity;
	final String payDesc;

	AlipayPayTask(Activity activity, String payDesc) {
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
				((CouponPayScreen) activity).dismissLoadingDialog();
			}
		});
	}
}
