/*
 * Back button of the order detail screen; a tap only finishes the activity and returns to the
 * previous screen.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderDetailBackListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailBackListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
