package com.galmelio.carwash.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CouponRedeemBuyDialog;

/**
 * Hands the order string to Alipay off the UI thread, then closes the coupon shop's spinner and
 * shows the outcome.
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
		String rawResult = null;
		try {
			rawResult = new PayTask(activity).pay(payDesc);
		} catch (Throwable e) {
		}
		final CouponRedeemBuyDialog.PayResult payResult = new CouponRedeemBuyDialog.PayResult(rawResult);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((CouponPayScreen) activity).dismissLoadingDialog();
				// As WeChat's answer: paid, or Alipay's own failure or cancel text.
				ToastUtils.show(activity, "9000".equals(payResult.resultStatus) || TextUtils.isEmpty(payResult.memo)
						? payResult.getStatusText() : payResult.memo);
			}
		});
	}
}
