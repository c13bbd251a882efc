/*
 * Chooses cash payment. It checks the cash box, clears pendingFlag and tells the coupon adapter
 * that cash is chosen so the list redraws. It then returns the wash price text and the cash flag
 * to the caller and closes.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldanex.god.R;

import java.math.BigDecimal;

/**
 * 选择现金支付
 */
class SelectPaymentCashClickListener implements View.OnClickListener {
    final SelectPaymentMethodActivity activity;

    SelectPaymentCashClickListener(SelectPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cashPaymentImage.setImageResource(R.drawable.press_checkbox);
        activity.pendingFlag = false;
        activity.isCashPayment = true;
        activity.couponAdapter.setCashPaymentFlag(true);
        activity.couponAdapter.notifyDataSetChanged();
        Intent intent = new Intent(activity, OrderSubmit2Activity.class);
        // The price follows a ￥ sign and is rounded half up to two decimals; a washCarPrice of
        // 25.5 gives ￥25.50.
        intent.putExtra("WASH_CAR_PRICE_TEXT", "￥" + new BigDecimal(activity.washCarPrice).setScale(2, BigDecimal.ROUND_HALF_UP));
        intent.putExtra("IS_SELECTE_CASH_PAYMENT", activity.isCashPayment);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
