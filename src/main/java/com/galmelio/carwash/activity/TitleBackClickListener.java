package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Title back arrow and back text of the refund screen: close it.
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
