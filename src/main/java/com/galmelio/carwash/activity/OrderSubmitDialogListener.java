/*
 * Button of the order submit information dialog: it dismisses the dialog when one exists, then
 * calls activity.noop() either way.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderSubmitDialogListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitDialogListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null != activity.infoDialog) {
            activity.infoDialog.dismiss();
        }
        activity.noop();
    }
}
