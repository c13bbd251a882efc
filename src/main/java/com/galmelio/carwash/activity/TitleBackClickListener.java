package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Title back arrow of the refund screen: closes it.
 */
class TitleBackClickListener implements View.OnClickListener {
	final RefundPreOrderActivity activity;

	TitleBackClickListener(RefundPreOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
