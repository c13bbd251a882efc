/*
 * Generic close button for a dialog on the order detail screen. It dismisses the given dialog only
 * when the dialog is non-null and still showing, and otherwise does nothing.
 */
package com.galmelio.carwash.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final Dialog dialog;
    final OrderDetailActivity activity;

    DialogDismissListener(OrderDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
