/*
 * Main-thread callback that completes an order-creation attempt on the order commit screen.
 * Message 1 carries the OrderCreateRequest result, which is stored in the activity and then
 * branched on by its code. Message 2 carries an optional error text. Every path finishes the
 * activity, either at once or through the coupon dialog's button, and the failure paths also
 * dismiss and drop any information dialog.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request3.OrderCreateRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.InformationDialog;

class OrderCommitHandler implements Handler.Callback {

    final OrderCommitActivity activity;

    OrderCommitHandler(OrderCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.result = (OrderCreateRequest) msg.obj;
                // This case shows a one-button dialog, and finishing waits for that button through
                // CouponDialogDismissListener.
                if (40056 == activity.result.getCode()) {  //优惠券重复使用
                    activity.infoDialog = new InformationDialog.InformationDialogBuilder(activity)
                            .setContent(activity.getString(R.string.coupon_already_used))
                            .setLeftButton("确定")
                            .setLBOnClickEvent(new CouponDialogDismissListener(this))
                            .show();
                } else if (0 != activity.result.getCode()) {
                    ToastUtils.show(BaseApplication.getAppContext(),
                            null != activity.result.getMessage() ? activity.result.getMessage() : "支付失败");
                    // failure
                    activity.finish();
                    if (null != activity.infoDialog) {
                        activity.infoDialog.dismiss();
                        activity.infoDialog = null;
                    }
                } else {
                    // Code 0 is success. A non-null payDetailJson sends the user to
                    // OnlinePaymentActivity with its orderid (optInt yields 0 when the key is
                    // absent). Otherwise OrderSuccessActivity receives orderInfo.
                    if (null != activity.result.payDetailJson) {
                        Intent intent = new Intent(activity, OnlinePaymentActivity.class);
                        intent.putExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_INFO, activity.result.payDetailJson.optInt("orderid"));
                        activity.startActivity(intent);

                    } else {
                        Intent intent = new Intent(activity, OrderSuccessActivity.class);
                        intent.putExtra(OrderSuccessActivity.FLAG_ORDER_INFO, activity.result.orderInfo);
                        activity.startActivity(intent);
                    }

                    // An OK result with system.close set to true is handed back to the caller
                    // before this screen finishes.
                    Intent homeIntent = new Intent();
                    homeIntent.putExtra("system.close", true);
                    activity.setResult(Activity.RESULT_OK, homeIntent);

                    activity.finish();
                }
                break;
            case 2:
                // Without an obj no toast is shown, but the screen still closes.
                if (null != msg && null != msg.obj) {
                    ToastUtils.show(activity, msg.obj.toString());
                }
                activity.finish();
                if (null != activity.infoDialog) {
                    activity.infoDialog.dismiss();
                    activity.infoDialog = null;
                }
                break;
        }
        return false;
    }
}
