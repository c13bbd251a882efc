package com.galmelio.carwash.activity;

import android.view.View;

import com.eldanex.god.R;
import com.galmelio.carwash.services.EtaOrderRequester;
import com.galmelio.carwash.widget.CommonProgressDialog;

/**
 * Asks for the order preview (request 4) at CarLocatorActivity's chosen point, with the coupon it
 * was given (the car is chosen on the order form); the reply reaches onRequestFinish.
 */
class CommitClickListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	CommitClickListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		double lat = null != activity.mapCenter ? activity.mapCenter.latitude : activity.currentLocation.getLatitude();
		double lng = null != activity.mapCenter ? activity.mapCenter.longitude : activity.currentLocation.getLongitude();
		String couponId = null == activity.coupon ? "-1" : activity.coupon.getID() + "";
		activity.dismissProgress();
		activity.progressDialog = new CommonProgressDialog.Builder(activity).setMessage1(activity.getString(R.string.car_locator_check_eta)).show();
		if (null == activity.etaService) {
			activity.etaService = new EtaOrderRequester(activity);
		}
		activity.etaService.requestOrderPreview((float) lat, (float) lng, couponId, null, -1, 1, false);
	}
}
