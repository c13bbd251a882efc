package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 关闭回调接口实现
 */
class SelectPaymentCloseClickListener implements View.OnClickListener {
    /**
     * The close button finishes the payment selection screen without setting a result.
     */
    final SelectPaymentMethodActivity activity;

    SelectPaymentCloseClickListener(SelectPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
