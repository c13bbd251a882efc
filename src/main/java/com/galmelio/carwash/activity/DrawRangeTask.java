package com.galmelio.carwash.activity;

/**
 * Draws the service range of an ETA that CarLocatorActivity was handed.
 */
class DrawRangeTask implements Runnable {
	final CarLocatorActivity activity;

	DrawRangeTask(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.drawRangePolygon();
	}
}
