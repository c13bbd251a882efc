/*
 * Starts the add-photo flow: gives the activity a fresh, empty sheetViews list, then shows the
 * action sheet.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import java.util.ArrayList;

/**
 * 添加照片事件
 */
class OrderSuccessAddPhotoClickListener implements View.OnClickListener {
    final OrderSuccessActivity activity;

    OrderSuccessAddPhotoClickListener(OrderSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new list replaces the old one before showActionSheet, so views from an earlier sheet
        // are not carried over.
        activity.sheetViews = new ArrayList<>();
        activity.showActionSheet();
    }
}
