/*
 * Opens the order screen's notes through the activity's showNotes when the notes button is
 * clicked.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 注意事项
 */
class OrderSubmit2ClickListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmit2ClickListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNotes();
    }
}
