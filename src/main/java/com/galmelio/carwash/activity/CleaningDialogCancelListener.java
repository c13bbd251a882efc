/*
 * Cancel button of the interior-cleaning dialog: while the dialog is showing, it unchecks the
 * interior box and dismisses the dialog. It always clears the activity's dialog reference.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class CleaningDialogCancelListener implements View.OnClickListener {
    final CleaningCheckedListener owner;

    CleaningDialogCancelListener(CleaningCheckedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 取消选中
        if (null != owner.activity.commonDialog && owner.activity.commonDialog.isShowing()) {
            owner.activity.cleanInsideCheck.setChecked(false);
            owner.activity.commonDialog.dismiss();
        }
        owner.activity.commonDialog = null;
    }
}
