package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.galmelio.carwash.entity.CouponEntity;

/**
 * Runs when the picked row's shrink animation ends: hands the chosen coupon back to the caller
 * under "select_coupon" and closes the picker.
 */
class CouponAnimationListener implements Animation.AnimationListener {

	final CouponSelectActivity activity;
	final CouponEntity coupon;

	CouponAnimationListener(CouponSelectActivity activity, int couponId, CouponEntity coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Intent result = new Intent();
		result.putExtra("select_coupon", coupon);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
