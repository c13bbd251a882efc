package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Finish button of the payment receipt: closes it.
 */
class PayFinishClickListener implements View.OnClickListener {
	final PayCompletedActivity activity;

	PayFinishClickListener(PayCompletedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
