/*
 * Closes the confirmation and swaps any running spinner for a deleting one. It then sends the
 * car's id with no file part. CarProfileActivity, passed as the listener, handles the reply.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms the delete: sends the car's id as request 28; the reply reaches CarProfileActivity.
 */
class DeleteConfirmListener implements View.OnClickListener {
	final CarProfileActivity activity;

	DeleteConfirmListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", activity.carInfo.getId() + "");
		// The old spinner is dismissed first so it is not left open when progressDialog is
		// overwritten.
		activity.dismissProgress();
		activity.progressDialog = new CommonProgressDialog.Builder(activity).setMessage1("正在删除...").show();
		activity.requestManager.startRequest(activity, 28, 0, params, activity);
	}
}
