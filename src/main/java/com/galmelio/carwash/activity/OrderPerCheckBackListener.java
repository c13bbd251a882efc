/*
 * Back button of the order pre-check screen; it finishes the activity without saving the checkbox
 * choice.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderPerCheckBackListener implements View.OnClickListener {
    final OrderPerCheckActivity activity;

    OrderPerCheckBackListener(OrderPerCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
