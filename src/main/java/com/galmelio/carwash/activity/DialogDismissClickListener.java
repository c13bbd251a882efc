/*
 * Dismisses the order screen's common dialog and turns the service-flag and car-type labels red.
 * OrderSubmitClickListener attaches it to the dialog that asks for a car.
 */
package com.galmelio.carwash.activity;

import android.graphics.Color;
import android.view.View;

/**
 * 关闭dialog回调接口实现
 */
class DialogDismissClickListener implements View.OnClickListener {
    final OrderSubmitClickListener owner;

    DialogDismissClickListener(OrderSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The labels change colour only when a dialog reference exists.
        if (owner.activity.commonDialog != null) {
            owner.activity.commonDialog.dismiss();
            owner.activity.serviceFlagText.setTextColor(Color.RED);
            owner.activity.carTypeText.setTextColor(Color.RED);
        }
    }
}
