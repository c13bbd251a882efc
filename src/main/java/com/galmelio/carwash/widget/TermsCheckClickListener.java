package com.galmelio.carwash.widget;

import android.view.View;

/**
 * Ticks or unticks the terms; the pay buttons work only while they are ticked.
 */
class TermsCheckClickListener implements View.OnClickListener {
	TermsCheckClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		view.setSelected(!view.isSelected());
		owner.alipayText.setEnabled(view.isSelected());
		owner.weixinText.setEnabled(view.isSelected());
	}

	final CouponRedeemBuyDialog owner;
}
