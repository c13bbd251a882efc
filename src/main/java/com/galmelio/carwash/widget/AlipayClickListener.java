package com.galmelio.carwash.widget;

import android.view.View;

/**
 * Pays the selected pay type with Alipay.
 */
class AlipayClickListener implements View.OnClickListener {
	AlipayClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		owner.payWithAlipay();
	}

	final CouponRedeemBuyDialog owner;
}
