/*
 * Sends the back button's click to the activity's onBackPressed, so it behaves like the system
 * back key.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 界面返回按钮回调接口实现
 */
class OrderSuccessBackClickListener implements View.OnClickListener {
    final OrderSuccessActivity activity;

    OrderSuccessBackClickListener(OrderSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
