/*
 * Global layout callback that copies the measured width of serviceFlagText into
 * activity.waxNameWidth on each layout pass it receives, so the stored width follows the latest
 * measure.
 */
package com.galmelio.carwash.activity;

import android.view.ViewTreeObserver;

class OrderSubmitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OrderSubmit2Activity activity;

    OrderSubmitLayoutListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.waxNameWidth = activity.serviceFlagText.getMeasuredWidth();
    }
}
