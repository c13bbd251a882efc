/*
 * Closes WashMapFragment's noticeDialog if it is showing and clears the reference, so later code
 * sees no dialog.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

/**
 * 关闭提示
 *
 */
class DialogDismissClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    DialogDismissClickListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.noticeDialog != null && fragment.noticeDialog.isShowing()) {
            fragment.noticeDialog.dismiss();
        }

        // Nulling is unconditional, so a dialog already dismissed elsewhere is also forgotten
        // here.
        fragment.noticeDialog = null;
    }
}
