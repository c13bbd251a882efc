package com.galmelio.carwash.widget;

import com.eldanex.god.wxapi.ShareListener;

/**
 * WeChat's answer to a coupon payment, handed to the dialog as a result text.
 */
class WeixinPayCallback implements ShareListener {
	WeixinPayCallback(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onSuccess(String response) {
		owner.dispatchPayResult("支付成功");
	}

	@Override
	public void onError(ShareResult shareResult) {
		owner.dispatchPayResult("支付失败");
	}

	final CouponRedeemBuyDialog owner;
}
