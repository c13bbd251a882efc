/*
 * Opens the order detail action sheet, first replacing the activity's shareItemViews with a new
 * empty list before each showActionSheet call.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import java.util.ArrayList;

class OrderDetailActionListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailActionListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareItemViews = new ArrayList<>();
        activity.showActionSheet();
    }
}
