/*
 * Close button of the order detail screen; like the back button, a tap only finishes the activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderDetailCloseListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailCloseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
