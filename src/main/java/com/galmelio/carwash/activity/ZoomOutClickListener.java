/*
 * Animates the camera of CarLocatorActivity's AMap map one zoom level farther; the map field must
 * already be set when the button is clicked.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * Zooms CarLocatorActivity's map one level out.
 */
class ZoomOutClickListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	ZoomOutClickListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.map.animateCamera(CameraUpdateFactory.zoomOut());
	}
}
