/*
 * Confirm handler for a refund in OrderListFragment. It asks MainActivity to refund by posting
 * message 16 with the order id. The fragment's cancelDialog is always closed and cleared
 * afterwards.
 */
package com.galmelio.carwash.fragment;

import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.utils.ToastUtils;

class RefundClickListener implements View.OnClickListener {
    final OrderListFragment fragment;
    final OrderInfoEntity orderInfo;

    RefundClickListener(OrderListFragment orderListFragment, OrderInfoEntity orderInfoEntity) {
        this.fragment = orderListFragment;
        this.orderInfo = orderInfoEntity;
    }

    @Override
    public void onClick(View v) {
        // A missing order or an empty order number shows a failure toast and sends nothing.
        if (this.orderInfo == null || TextUtils.isEmpty(this.orderInfo.getOrderNum())) {
            ToastUtils.show(BaseApplication.getAppContext(), "退款失败！");
        } else {
            MainHandler handler = this.fragment.getCommunicateHandler2();
            if (handler != null) {
                // The check above is on the order number, but the message object is the order id,
                // boxed as an Integer.
                handler.obtainMessage(16, Integer.valueOf(this.orderInfo.getOrderId())).sendToTarget();
            }
        }
        // This runs in both branches, so the dialog closes whether or not a request was sent.
        if (this.fragment.cancelDialog != null && this.fragment.cancelDialog.isShowing()) {
            this.fragment.cancelDialog.dismiss();
        }
        this.fragment.cancelDialog = null;
    }
}
