/*
 * Handles the cancel button of the place-order notice dialog by dismissing WashMapFragment's
 * noticeDialog, reached through the PlaceOrderClickListener that built the dialog.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

/**
 * 下单对话框取消点击动作处理
 *
 */
class CancelDialogClickListener2 implements View.OnClickListener {
    final PlaceOrderClickListener placeOrderListener;

    CancelDialogClickListener2(PlaceOrderClickListener placeOrderListener) {
        this.placeOrderListener = placeOrderListener;
    }

    @Override
    public void onClick(View v) {
        // Skips dismissal when no notice dialog is stored. No order is submitted in either case.
        if (placeOrderListener.fragment.noticeDialog != null) {
            placeOrderListener.fragment.noticeDialog.dismiss();
        }
    }
}
