/*
 * Animates the camera of CarLocatorActivity's AMap map one zoom level closer; the map field must
 * already be set when the button is clicked.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * Zooms CarLocatorActivity's map one level in.
 */
class ZoomInClickListener implements View.OnClickListener {
	final CarLocatorActivity activity;

	ZoomInClickListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.map.animateCamera(CameraUpdateFactory.zoomIn());
	}
}
