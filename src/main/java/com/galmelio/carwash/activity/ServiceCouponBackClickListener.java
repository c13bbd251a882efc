/*
 * Closes the wash coupon list with finish() when the back button is clicked, setting no result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 关闭洗车券列表
 */
class ServiceCouponBackClickListener implements View.OnClickListener {
    final ServiceCouponActivity activity;

    ServiceCouponBackClickListener(ServiceCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
