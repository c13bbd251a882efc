/*
 * Cancels the delete-car confirmation by dismissing the dialog and nulling the field, so a later
 * tap finds it null and does nothing.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener{
	final LoveCarActivity activity;

	DismissDialogListener(LoveCarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.deleteDialog != null){
    		activity.deleteDialog.dismiss();
    		activity.deleteDialog = null;
    	}
	}

}
