/*
 * Runnable that opens the soft keyboard for the cancel-reason adapter's reasonEdit field, so the
 * call can be posted to run later rather than at once.
 */
package com.galmelio.carwash.activity;

import com.galmelio.carwash.utils.AppUtils;

class ShowSoftInputRunnable implements Runnable {
    final OrderDetailActivity.CancelReasonAdapter reasonPicker;

    ShowSoftInputRunnable(OrderDetailActivity.CancelReasonAdapter reasonPicker) {
        this.reasonPicker = reasonPicker;
    }

    @Override
    public void run() {
        AppUtils.showSoftInputMethods(reasonPicker.reasonEdit);
    }
}
