package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

/**
 * The car type row opens the brand and series picker; its result (request code 1) returns
 * car_brand, car_series and car_modelid.
 */
class CarTypeClickListener implements View.OnClickListener {
	final CarProfileActivity activity;

	CarTypeClickListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, CarSeriesSelectActivity.class), 1);
	}
}
