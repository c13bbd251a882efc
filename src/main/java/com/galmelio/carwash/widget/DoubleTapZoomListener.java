/*
 * Handles double taps on a ZoomImageView by animating zoom around the tap point in steps: 2x, then
 * 4x, then the view's maxScale. Taps are ignored while the view's zooming flag is set, and this
 * listener sets it whenever it starts an animation.
 */
package com.galmelio.carwash.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
	DoubleTapZoomListener(ZoomImageView arg1) {
		view = arg1;
	}

	@Override
  public boolean onDoubleTap(MotionEvent motionEvent) {
    if (!view.zooming) {
      float x = motionEvent.getX();
      float y = motionEvent.getY();

      Log.e("DoubleTap", view.getScale() + " , " + view.maxScale);

      // Example: scale 1.0 animates to 2.0, scale 3.0 to 4.0, and scale 4.0 or more to maxScale.
      if (view.getScale() < 2.0f) {
        view.postDelayed(view.new ZoomAnimation(2.0f, x, y), 16);
        view.zooming = true;
      } else if (view.getScale() >= 2.0f && view.getScale() < 4.0f) {
        view.postDelayed(view.new ZoomAnimation(4.0f, x, y), 16);
        view.zooming = true;
      } else {
        view.postDelayed(view.new ZoomAnimation(view.maxScale, x, y), 16);
        view.zooming = true;
      }

    }

    // Returns true even when the tap is ignored, so the detector treats it as consumed.
    return true;
  }

	final ZoomImageView view;
}
