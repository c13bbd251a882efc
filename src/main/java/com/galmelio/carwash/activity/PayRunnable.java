/*
 * Calls the Alipay SDK's PayTask.pay with payInfo for the online payment screen. It is a Runnable
 * because pay must not run on the main thread.
 */
package com.galmelio.carwash.activity;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final String payInfo;
    final OnlinePaymentActivity activity;

    PayRunnable(OnlinePaymentActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口
        try {
            alipay.pay(payInfo);
        } catch (Throwable e) {
        }

    }
}
