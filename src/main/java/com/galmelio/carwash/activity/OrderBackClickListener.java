package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back button of the order report: finish returns the current order.
 */
class OrderBackClickListener implements View.OnClickListener {
	final OrderReportActivity activity;

	OrderBackClickListener(OrderReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
