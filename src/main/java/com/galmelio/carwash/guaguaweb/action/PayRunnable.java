/*
 * Runs the blocking Alipay call off the UI thread, maps its reply to a status message with
 * PayResult and hands that to postToUi.
 */
package com.galmelio.carwash.guaguaweb.action;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable {
	final PayAction payAction;
	final String orderInfo;

	PayRunnable(final PayAction payAction, String orderInfo) {
		this.payAction = payAction;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// 支付任务实例化
		PayTask alipay = new PayTask(payAction.getActivity());

		// 调用支付接口，获取支付结果
		String result = "支付失败";
		// Because result starts as the failure text, any Throwable here still shows a failure
		// toast.
		try {

			String pay = alipay.pay(orderInfo);
			result = new PayAction.PayResult(pay).getStatusMessage();
		} catch (Throwable e) {
		}
		payAction.postToUi(new PayResultRunnable(this, result));
	}
}
