/*
 * Turns a horizontal fling into picture navigation: a rightward swipe shows the previous picture,
 * and a leftward one shows the next.
 */
package com.galmelio.carwash.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动事件,判断上一张下一张
 */
class PicturePreviewFlingListener extends GestureDetector.SimpleOnGestureListener {
    final PicturePreviewActivity activity;

    PicturePreviewFlingListener(PicturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float deltaX = e2.getX() - e1.getX();
        // Only the x distance decides the direction. A fling with no horizontal movement changes
        // nothing, yet true is still returned, so the event counts as handled.
        if (deltaX > 0) {
            activity.showPrevious();
        } else if (deltaX < 0) {
            activity.showNext();
        }
        return true;
    }
}
