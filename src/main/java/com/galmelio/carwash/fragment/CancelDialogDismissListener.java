/*
 * Closes OrderListFragment's cancel-order dialog when its dismiss button is pressed, then drops
 * the fragment's reference to it.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

class CancelDialogDismissListener implements View.OnClickListener {
    final OrderListFragment fragment;

    CancelDialogDismissListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cancelDialog != null && fragment.cancelDialog.isShowing()) {
            fragment.cancelDialog.dismiss();
        }

        // Cleared even when the dialog was already hidden, so onCancleOrder always builds a new
        // dialog.
        fragment.cancelDialog = null;
    }
}
