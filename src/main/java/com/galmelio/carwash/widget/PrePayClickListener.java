/*
 * Click handler that opens TimeOutWebviewActivity from the CouponRedeemBuyDialog's context,
 * passing AppConstant.PRE_PAY_URL as the url extra.
 */
package com.galmelio.carwash.widget;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.activity.TimeOutWebviewActivity;

class PrePayClickListener implements View.OnClickListener {
	PrePayClickListener(CouponRedeemBuyDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		// The dialog's own context starts the activity, so no separate context is stored here.
		Intent intent = new Intent(owner.getContext(), TimeOutWebviewActivity.class);
		intent.putExtra("url", AppConstant.PRE_PAY_URL);
		owner.getContext().startActivity(intent);
	}

	final CouponRedeemBuyDialog owner;
}
