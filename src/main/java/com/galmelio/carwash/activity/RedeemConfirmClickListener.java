package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * Redeem button: sends the typed code when it has a code's form, else says it is wrong.
 */
class RedeemConfirmClickListener implements View.OnClickListener {
	final CouponRedeemCodeActivity activity;

	RedeemConfirmClickListener(CouponRedeemCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.redeemCodeInput.getText().toString();
		if (AppUtils.isCouponCodeAvailable(code)) {
			activity.submitRedeemCode(code);
		} else {
			ToastUtils.show(activity.getApplicationContext(), "输入的兑换码有误 !");
		}
	}
}
