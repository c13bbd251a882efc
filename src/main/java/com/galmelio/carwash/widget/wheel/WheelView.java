package com.galmelio.carwash.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of the pay-type wheel in coupon_redeem_buy_dialog. The dialog lists pay types as rows
 * and keeps the wheel hidden, so nothing fills it and its current item stays the first.
 */
public class WheelView extends View {
	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentItem() {
		return currentItem;
	}
}
