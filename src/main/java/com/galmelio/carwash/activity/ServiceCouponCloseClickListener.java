/*
 * The close button finishes the service coupon screen without setting a result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class ServiceCouponCloseClickListener implements View.OnClickListener {
    final ServiceCouponActivity activity;

    ServiceCouponCloseClickListener(ServiceCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
