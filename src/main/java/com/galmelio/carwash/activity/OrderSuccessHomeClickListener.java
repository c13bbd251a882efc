/*
 * The home button also calls the activity's onBackPressed, doing the same as the back button
 * listener on this screen.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 返回首页回调接口实现
 */
class OrderSuccessHomeClickListener implements View.OnClickListener {
    final OrderSuccessActivity activity;

    OrderSuccessHomeClickListener(OrderSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
