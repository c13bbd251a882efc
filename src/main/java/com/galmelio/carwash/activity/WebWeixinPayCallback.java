package com.galmelio.carwash.activity;

import android.text.TextUtils;

import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * WeChat's answer to a coupon payment of BuyCouponWebActivity: ends the paying state and shows the
 * outcome.
 */
class WebWeixinPayCallback implements ShareListener {
	final BuyCouponWebActivity activity;

	WebWeixinPayCallback(BuyCouponWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		activity.weixinPaying = false;
		activity.dismissLoadingDialog();
		ToastUtils.show(activity, "支付成功");
	}

	@Override
	public void onError(ShareResult shareResult) {
		activity.weixinPaying = false;
		activity.dismissLoadingDialog();
		// An error with no text shows nothing.
		if (shareResult != null && !TextUtils.isEmpty(shareResult.getErrorStr())) {
			ToastUtils.show(activity, shareResult.getErrorStr());
		}
	}
}
