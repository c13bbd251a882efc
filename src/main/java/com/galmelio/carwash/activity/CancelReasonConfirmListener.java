/*
 * Confirm button of the cancel-order dialog. It reads the reason currently held by the reason
 * adapter. When that reason is null or empty, it shows a toast asking the user to choose a cancel
 * reason and stops. Otherwise it asks the order detail activity to cancel with that reason.
 */
package com.galmelio.carwash.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.utils.ToastUtils;

class CancelReasonConfirmListener implements View.OnClickListener {
    final OrderDetailActivity.CancelReasonAdapter reasonPicker;
    final Dialog dialog;
    final OrderDetailActivity activity;

    CancelReasonConfirmListener(OrderDetailActivity activity,
                                OrderDetailActivity.CancelReasonAdapter reasonPicker,
                                Dialog dialog) {
        this.activity = activity;
        this.reasonPicker = reasonPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String reason = reasonPicker.getReason();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.show(activity, "请选择取消订单理由");
        } else {
            activity.cancelOrder(reason);
            // The dialog is closed only after cancelOrder returns, and only if it exists and is
            // still showing.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
