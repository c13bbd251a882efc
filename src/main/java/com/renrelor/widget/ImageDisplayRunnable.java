/*
 * Applies a finished image load to an AsyncImageView on run. It sets the drawable, wrapped as a
 * circle when circleDisplay is on, and then sets loadState to 1.
 */
package com.renrelor.widget;

import android.graphics.drawable.BitmapDrawable;

class ImageDisplayRunnable implements Runnable {

	final AsyncImageView.ImageTask task;
	final AsyncImageView imageView;
	final BitmapDrawable drawable;

	ImageDisplayRunnable(AsyncImageView.ImageTask task, AsyncImageView imageView,
			BitmapDrawable drawable) {
		this.task = task;
		this.imageView = imageView;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		// Drops the result when the view has been given a different resource, or none, since the
		// task started.
		if (imageView.getResource() == null
				|| !imageView.getResource().equals(task.resource)) {
			return;
		}
		if (imageView.circleDisplay) {
			imageView.setImageDrawable(new CircleBitmapDrawable(imageView
					.getResources(), drawable.getBitmap()));
		} else {
			imageView.setImageDrawable(drawable);
		}

		imageView.loadState = 1;
	}

}
