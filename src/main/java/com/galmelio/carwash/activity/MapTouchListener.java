/*
 * Watches raw touches on MapViewEx and replays CarLocatorActivity's shakeAnimation on its carView
 * whenever a finger lifts.
 */
package com.galmelio.carwash.activity;

import android.view.MotionEvent;

import com.galmelio.carwash.widget.MapViewEx;

/**
 * Shakes CarLocatorActivity's car pin when the finger leaves the map.
 */
class MapTouchListener implements MapViewEx.OnMapTouchListener {
	final CarLocatorActivity activity;

	MapTouchListener(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Down and move events are ignored, so the pin shakes once at the end of each gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.carView.startAnimation(activity.shakeAnimation);
		}
	}
}
