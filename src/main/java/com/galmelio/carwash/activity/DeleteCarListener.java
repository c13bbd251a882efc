/*
 * Confirms a car deletion: it closes the confirmation dialog, shows a progress dialog and sends
 * request 28 with the car id, with LoveCarActivity passed as the receiver of the result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

class DeleteCarListener implements View.OnClickListener {
	
	final LoveCarActivity activity;

	DeleteCarListener(LoveCarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.deleteDialog != null){
    		activity.deleteDialog.dismiss();
    		activity.deleteDialog = null;
    	}
		
		Map<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("id", activity.carId + "");
		} catch (Exception e) {
			return;
		}
		
		// Any earlier progress dialog is closed first so that progressDialog only ever tracks one.
		activity.dismissProgress();
		activity.progressDialog = new CommonProgressDialog.Builder(activity).setMessage1("正在删除...").show();
		activity.requestManager.startRequest(activity.getApplicationContext(), 28, 0, params, activity);
		
	}

}
