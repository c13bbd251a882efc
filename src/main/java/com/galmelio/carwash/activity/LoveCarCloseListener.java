/*
 * Close button handler that finishes LoveCarActivity, doing the same as the back listener.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class LoveCarCloseListener implements View.OnClickListener{
	
	final LoveCarActivity activity;

	LoveCarCloseListener(LoveCarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
