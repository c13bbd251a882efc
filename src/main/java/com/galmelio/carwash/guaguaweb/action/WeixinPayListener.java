/*
 * Reports the WeChat Pay outcome as a toast: the result's error text on error, only when that text
 * is non-empty, and a fixed success text on success.
 */
package com.galmelio.carwash.guaguaweb.action;

import android.text.TextUtils;

import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.utils.ToastUtils;

final class WeixinPayListener implements ShareListener {
	final PayAction payAction;

	WeixinPayListener(final PayAction payAction) {
		this.payAction = payAction;
	}

	@Override
	public void onError(ShareResult err) {
		if (err != null && !TextUtils.isEmpty(err.getErrorStr())) {
			ToastUtils.show(payAction.getActivity(), err.getErrorStr());
		}
	}

	@Override
	public void onSuccess(String seqs) {
		ToastUtils.show(null, "支付成功");
	}
}
