package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Title back text of the refund screen: closes it.
 */
class TextBackClickListener implements View.OnClickListener {
	final RefundPreOrderActivity activity;

	TextBackClickListener(RefundPreOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
