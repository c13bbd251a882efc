/*
 * Closes the order detail's cancel dialog if it is still showing, and always sets
 * activity.cancelDialog to null, so no stale reference remains after the click.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class OrderDetailDialogDismissListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailDialogDismissListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null != activity.cancelDialog && activity.cancelDialog.isShowing()) {
            activity.cancelDialog.dismiss();
        }
        activity.cancelDialog = null;
    }
}
