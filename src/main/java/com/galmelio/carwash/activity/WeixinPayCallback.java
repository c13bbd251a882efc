package com.galmelio.carwash.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * WeChat's answer to a coupon payment of a coupon shop screen: closes its spinner and shows the
 * outcome.
 */
class WeixinPayCallback implements ShareListener {
	final Activity activity;

	WeixinPayCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		((CouponPayScreen) activity).dismissLoadingDialog();
		ToastUtils.show(activity, "支付成功");
	}

	@Override
	public void onError(ShareResult shareResult) {
		((CouponPayScreen) activity).dismissLoadingDialog();
		// An error with no text shows nothing.
		if (shareResult != null && !TextUtils.isEmpty(shareResult.getErrorStr())) {
			ToastUtils.show(activity, shareResult.getErrorStr());
		}
	}
}
