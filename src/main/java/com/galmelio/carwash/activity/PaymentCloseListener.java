/*
 * Close button handler for the online payment screen that only finishes OnlinePaymentActivity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class PaymentCloseListener implements View.OnClickListener {

    final OnlinePaymentActivity activity;

    PaymentCloseListener(OnlinePaymentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
