/*
 * Cancel-button handler for the logout dialog in LeftMenuFragment. It dismisses the dialog if it
 * is showing and clears the fragment's reference to it.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final LeftMenuFragment fragment;

    CancelDialogClickListener(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.dialog != null && this.fragment.dialog.isShowing()) {
            this.fragment.dialog.dismiss();
        }
        this.fragment.dialog = null;
    }
}
