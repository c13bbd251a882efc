package com.galmelio.carwash.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.activity.TimeOutWebviewActivity;

/**
 * Opens the terms page (the pay types' annotation url, kept in payOrderId) when there is one.
 */
class TermsTextClickListener implements View.OnClickListener {
	TermsTextClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(owner.payOrderId)) {
			Intent intent = new Intent(owner.getContext(), TimeOutWebviewActivity.class);
			intent.putExtra("url", owner.payOrderId);
			owner.getContext().startActivity(intent);
		}
	}

	final CouponRedeemBuyDialog owner;
}
