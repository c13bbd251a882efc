/*
 * Applies a loaded drawable to an AsyncImageView when run. It wraps the bitmap in a
 * CircleBitmapDrawable if circleDisplay is set, then sets loadState to 1.
 */
package com.renrelor.widget;

import android.graphics.drawable.BitmapDrawable;

class ImageDisplayTask implements Runnable {

	final AsyncImageView.ImageTask task;
	final AsyncImageView imageView;
	final BitmapDrawable drawable;

	ImageDisplayTask(AsyncImageView.ImageTask task, AsyncImageView imageView,
			BitmapDrawable drawable) {
		this.task = task;
		this.imageView = imageView;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		// Skips the update when the view's resource is null or no longer equals the task's
		// resource.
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
