package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 返回回调接口实现
 */
class SelectPaymentBackClickListener implements View.OnClickListener {
    /**
     * Closes the payment selection screen with finish() when the back button is clicked, setting
     * no result.
     */
    final SelectPaymentMethodActivity activity;

    SelectPaymentBackClickListener(SelectPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
