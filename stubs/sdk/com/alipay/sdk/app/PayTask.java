// Stand-in for the Alipay SDK (com.alipay.sdk.app): payment, which is never made here.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Every payment answers as not made: the user cancelled (resultStatus 6001).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
