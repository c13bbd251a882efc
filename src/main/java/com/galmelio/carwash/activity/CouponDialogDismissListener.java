/*
 * Button of the coupon-already-used dialog built by OrderCommitHandler; it finishes the order
 * commit activity and dismisses that dialog.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class CouponDialogDismissListener implements View.OnClickListener {
    final OrderCommitHandler handler;


    CouponDialogDismissListener(OrderCommitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.finish();
        handler.activity.infoDialog.dismiss();
    }
}
