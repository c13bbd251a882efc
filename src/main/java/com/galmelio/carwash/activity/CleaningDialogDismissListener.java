/*
 * Confirm button of the interior-cleaning dialog: it closes the dialog and leaves the box checked.
 * Unlike the cancel button, it keeps the commonDialog reference.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class CleaningDialogDismissListener implements View.OnClickListener {
    final CleaningCheckedListener owner;

    CleaningDialogDismissListener(CleaningCheckedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.activity.commonDialog) {
            owner.activity.commonDialog.dismiss();
        }
    }
}
