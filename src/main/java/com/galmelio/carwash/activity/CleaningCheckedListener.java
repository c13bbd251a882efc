/*
 * Reacts to the interior-cleaning checkbox on the order submit screen. When the box is checked for
 * a reserved wash (washEta.getReserve() true), it opens a confirmation dialog whose cancel button
 * unchecks the box again. In every case it then reprices from both cleaning checkboxes and
 * recalculates the total.
 */
package com.galmelio.carwash.activity;

import android.widget.CompoundButton;

import com.galmelio.carwash.widget.CommonDialog;

class CleaningCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final OrderSubmit2Activity activity;

    CleaningCheckedListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Nothing runs once the activity is finishing, so no dialog is opened on a closing window.
        if (!activity.isFinishing()) {
            if (isChecked && null != activity.washEta && activity.washEta.getReserve()) {
                activity.commonDialog = new CommonDialog.Builder(activity)
                        .setTitle("提示")
                        .setContent("清洗内饰时需要车主到场，工人会在早晨时段电话联系，可能会影响您的休息，确认清洗内饰么？")
                        .setButtonMessage("取消", "确定")
                        .setLeftButtonInterface(new CleaningDialogCancelListener(this))
                        .setRightButtonInterface(new CleaningDialogDismissListener(this))
                        .show();
            }
            // Repricing runs while the dialog is still open; if the user cancels,
            // setChecked(false) fires this listener again with false and repricing runs again.
            activity.refreshPrices(activity.cleanCarCheck.isChecked(), isChecked);
            activity.recalculateTotal();
        }
    }
}
