package com.galmelio.carwash.guaguaweb.action;

import com.galmelio.carwash.utils.ToastUtils;

/**
 * Shows the Alipay status text. PayRunnable posts it through postToUi.
 */
final class PayResultRunnable implements Runnable {
	final PayRunnable payRunnable;
	final String message;

	PayResultRunnable(final PayRunnable payRunnable, String message) {
		this.payRunnable = payRunnable;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtils.show(payRunnable.payAction.getActivity(), message);
	}
}
