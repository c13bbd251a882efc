/*
 * Runs an Alipay payment on a worker thread, turns the raw reply into status text, and posts that
 * text to the UI thread through a view of the dialog.
 */
package com.galmelio.carwash.widget;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {
	AlipayRunnable(CouponRedeemBuyDialog arg1, String arg2) {
		dialog = arg1;
		payInfo = arg2;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(dialog.activity);
		// This is the default text, so a result is posted even if pay or parsing throws; any
		// Throwable is swallowed.
		String result = "支付失败";

		try {
			String rawResult = alipay.pay(payInfo);
			CouponRedeemBuyDialog.PayResult payResult = new CouponRedeemBuyDialog.PayResult(rawResult);
			result = payResult.getStatusText();
		} catch (Throwable e) {
		}

		dialog.priceWheel.post(new PayResultRunnable(this, result));
	}

	final String payInfo;
	final CouponRedeemBuyDialog dialog;
}
