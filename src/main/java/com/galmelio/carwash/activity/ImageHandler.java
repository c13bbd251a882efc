package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Starts the crop of CarProfileActivity's camera photo once it is upright (message 1).
 */
class ImageHandler extends Handler {
	final CarProfileActivity activity;

	ImageHandler(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.cropPhotoFile();
		}
	}
}
