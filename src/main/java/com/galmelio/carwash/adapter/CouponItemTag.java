package com.galmelio.carwash.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galmelio.carwash.entity.CouponEntity;

/**
 * Tag of a CouponAdapter row: its views, the coupon it shows and the id a pick reports (-5 for
 * the buy row, -6 for an expired coupon, else the coupon's id).
 */
public class CouponItemTag {
	TextView descView, statusView, expirationView;
	ImageView typeImageView;
	private CouponEntity coupon;
	private int couponId;

	void bind(CouponEntity coupon, int couponId) {
		this.coupon = coupon;
		this.couponId = couponId;
	}

	public CouponEntity getCouponEntity() {
		return coupon;
	}

	public int getCouponID() {
		return couponId;
	}
}
