/*
 * Recomputes the amount still to pay and chooses the visible payment buttons when the deposit
 * checkbox changes. Checking subtracts depositMoney from priceMoney. If nothing remains, only the
 * wallet button shows; otherwise the aliPayButton and wxPayButton options show. Unchecking
 * restores the full price and those two buttons.
 */
package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

class PaymentCouponCheckListener implements CompoundButton.OnCheckedChangeListener{

    final OnlinePaymentActivity activity;

    PaymentCouponCheckListener(OnlinePaymentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //isChecked 是否被选中.
        if (isChecked) {//false--> true
            activity.checkboxText.setVisibility(View.VISIBLE);

            // With an empty deposit, only the label becomes visible and stillPay keeps its
            // previous value.
            if(!TextUtils.isEmpty(activity.depositMoney)){
                // Both amounts are parsed from their strings on each change, e.g. price 30 and
                // deposit 50 give -20, which is then set to 0.
                activity.stillPay = Double.parseDouble(activity.priceMoney) - Double.parseDouble(activity.depositMoney);
                if (activity.stillPay <= 0) {
                    activity.stillPay = 0.00d;
                    // 余额支付显示
                    activity.walletButton.setVisibility(View.VISIBLE);
                    activity.bottomLine.setVisibility(View.GONE);
                    // 支付宝支付和微信支付 不显示
                    activity.aliPayButton.setVisibility(View.GONE);
                    activity.wxPayButton.setVisibility(View.GONE);
                    activity.stillPayView.setText(String.format("%.2f元", activity.stillPay));
                    // When the deposit covers the whole price, the label shows the price as the
                    // amount used rather than the full deposit.
                    activity.checkboxText.setText("(使用:" + activity.priceMoney + "元)");
                } else {
                    activity.walletButton.setVisibility(View.GONE);
                    activity.bottomLine.setVisibility(View.VISIBLE);
                    activity.aliPayButton.setVisibility(View.VISIBLE);
                    activity.wxPayButton.setVisibility(View.VISIBLE);
                    activity.stillPayView.setText(String.format("%.2f元", activity.stillPay));
                    activity.checkboxText.setText("(使用:" + activity.depositMoney + "元)");
                }
            }


        } else {//true--->false
            // 实际支付 应付款
            activity.stillPay = Double.parseDouble(activity.priceMoney);

            activity.walletButton.setVisibility(View.GONE);
            activity.bottomLine.setVisibility(View.VISIBLE);
            activity.aliPayButton.setVisibility(View.VISIBLE);
            activity.wxPayButton.setVisibility(View.VISIBLE);
            activity.stillPayView.setText(String.format("%.2f元", activity.stillPay));


        }

    }
}
