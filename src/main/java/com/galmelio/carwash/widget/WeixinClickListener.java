package com.galmelio.carwash.widget;

import android.view.View;

/**
 * Pays the selected pay type with WeChat.
 */
class WeixinClickListener implements View.OnClickListener {
	WeixinClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		owner.payWithWeixin();
	}

	final CouponRedeemBuyDialog owner;
}
