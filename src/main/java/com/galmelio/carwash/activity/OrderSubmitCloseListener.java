/*
 * Close button of the order submit screen; like the back button, it only finishes the activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderSubmitCloseListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitCloseListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
