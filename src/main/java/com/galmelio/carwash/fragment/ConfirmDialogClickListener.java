/*
 * Confirms the place-order notice dialog: closes WashMapFragment's noticeDialog if one is stored,
 * then submits the order.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

/**
 * 下单对话框确认点击动作
 *
 */
class ConfirmDialogClickListener implements View.OnClickListener {
    final PlaceOrderClickListener placeOrderListener;

    ConfirmDialogClickListener(PlaceOrderClickListener placeOrderListener) {
        this.placeOrderListener = placeOrderListener;
    }

    @Override
    public void onClick(View v) {
        if (placeOrderListener.fragment.noticeDialog != null) {
            placeOrderListener.fragment.noticeDialog.dismiss();
        }
        // Runs whether or not the dialog reference is still set, so confirming always reaches
        // submitOrder.
        placeOrderListener.fragment.submitOrder();
    }
}
