/*
 * Confirms the notes: hides the notes view and sets the activity's isSubmitting flag to true,
 * leaving any use of that flag to the activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 点击注意事项确定
 */
class OrderSubmit2ConfirmClickListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmit2ConfirmClickListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideNotes();
        activity.isSubmitting = true;
    }
}
