/*
 * Chooses a wash coupon from the list. It unchecks cash, marks the tapped row as current in the
 * adapter, then returns a one-coupon label and the coupon's ID to the caller and closes.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CouponEntity;

/**
 * 选取洗车券位置
 */
class SelectPaymentCouponItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPaymentMethodActivity activity;

    SelectPaymentCouponItemClickListener(SelectPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ID is read from coupons by list position, so that list must follow the same order as
        // the adapter's rows.
        int couponId = activity.coupons.get(position).getID();
        // pendingFlag is true here and false in the cash listener, so it records which of the two
        // was chosen last.
        activity.pendingFlag = true;
        activity.cashPaymentImage.setImageResource(R.drawable.normal_checkbox);
        activity.couponAdapter.setCashPaymentFlag(false);
        activity.couponAdapter.setCurrenPosition(position);
        activity.couponAdapter.notifyDataSetChanged();
        Intent intent = new Intent(activity, OrderSubmit2Activity.class);
        intent.putExtra("WASH_CAR_PRICE_TEXT", "洗车券 x 1");
        intent.putExtra("SELECT_WASH_COUPON_ID", couponId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
