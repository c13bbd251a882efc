/*
 * Share callback for the online payment screen; both onSuccess and onError are empty, so a share
 * outcome changes nothing on that screen.
 */
package com.galmelio.carwash.activity;

import com.eldanex.god.wxapi.ShareListener;

class PaymentShareListener implements ShareListener {

    final OnlinePaymentActivity activity;

    PaymentShareListener(OnlinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String name) {

    }

    @Override
    public void onError(ShareResult e) {
    }
}
