package com.galmelio.carwash.widget;

import android.view.View;

class PayStatusCheckRunnable implements Runnable {
	PayStatusCheckRunnable(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void run() {
		// still showing the paying state: report it without a result
		if (owner.isPaying
		    && owner.progressLayout.getVisibility() == View.VISIBLE
		    && owner.progressMessage.getText().toString().equals("支付中……")) {
			// If any check fails, the paying state has ended and nothing is reported.
			owner.onPayResult(null);
		}
	}

	final CouponRedeemBuyDialog owner;
}
