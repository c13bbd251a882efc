/*
 * Back button of the order submit screen; a tap only finishes the activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderSubmitBackListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitBackListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
