package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves a complete form as request 49 (car/save): plate, model, colour, the owner's name and
 * gender, a new local photo as the "pic" part, and the id when an existing car is edited.
 */
class CarFinishClickListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarFinishClickListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFormComplete()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("plate", activity.plateNumber);
		if (activity.carModelId >= 0) {
			params.put("carmodelid", activity.carModelId + "");
		}
		params.put("color", activity.carColor);
		params.put("name", activity.customerName);
		String gender = activity.manGender != null ? activity.manGender : activity.womanGender;
		if (!TextUtils.isEmpty(gender)) {
			params.put("gender", gender);
		}
		params.put("withname", "1");
		ArrayList<String> files = new ArrayList<String>();
		if (!TextUtils.isEmpty(activity.avatarUrl) && !activity.avatarUrl.startsWith("http")) {
			files.add(activity.avatarUrl);
			params.put("pic", "pic");
		}
		if (activity.carInfo.getId() > 0) {
			params.put("id", activity.carInfo.getId() + "");
		}
		activity.dismissProgress();
		activity.progressDialog = new CommonProgressDialog.Builder(activity).setMessage1("正在提交修改的信息").show();
		activity.requestManager.startRequest(activity, 49, 1, "pic", files, null, params, activity);
	}
}
