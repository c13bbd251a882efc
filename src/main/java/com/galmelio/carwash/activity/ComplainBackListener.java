/*
 * Back button of the complaint screen; a tap only finishes the complaint activity and returns to
 * the previous screen.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class ComplainBackListener implements View.OnClickListener {
    final OrderComplainActivity activity;

    ComplainBackListener(OrderComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
