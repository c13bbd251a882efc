/*
 * Handles the submit-order button. A logged-out user is sent to login, and a missing car brings up
 * a prompt dialog. Otherwise the order fields and photo paths are packed into an intent for
 * OrderCommitActivity, started for a result. Order parameters come from buildOrderParams, fed with
 * location, region code, phone number, place name, comment, car id, service check boxes, payment
 * choice and coupon id. A JSONException from that call shows a toast and returns before anything
 * is started.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 立即洗车事件 提交订单
 */
class OrderSubmitClickListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitClickListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The login check runs only when washEta is non-null; with a null washEta the flow goes on
        // to the car check.
        if (activity.washEta != null && !activity.washEta.isLogin()) {
            activity.gotoLogin();
        } else {
            // -1 marks that no car is selected. The dialog's right button uses
            // DialogDismissClickListener, which dismisses it and turns the service and car-type
            // labels red.
            if (activity.selectedCarId == -1) {
                activity.commonDialog =
                        new CommonDialog.Builder(activity).setTitle("提示").setContent(
                                "请选择服务车辆!").setButtonMessage(null, "确定")
                                .setRightButtonInterface(
                                        new DialogDismissClickListener(this))
                                .show();
            } else {
                ArrayList<String> photoPath = new ArrayList<String>();
                // A null photoFiles gives an empty path list, so the photo extra is always
                // present.
                if (activity.photoFiles != null) {
                    for (File file : activity.photoFiles) {
                        photoPath.add(file.getAbsolutePath());
                    }
                }
                HashMap<String, String> params;
                try {
                    // The payment choice goes in twice. The flag before the no-disturb switch is
                    // the negation of isCashPayment, and the flag after it is isCashPayment
                    // itself.
                    params = activity.buildOrderParams((float) activity.location.latitude,
                            (float) activity.location.longitude,
                            "" + activity.washEta.getRegionCode(),
                            activity.profile.getPhoneNumber(), activity.poiName,
                            activity.commentInput.getText().toString(), activity.selectedCarId,
                            activity.cleanInsideCheck.isChecked(),
                            activity.cleanCarCheck.isChecked(),
                            !activity.isCashPayment,
                            activity.noDisturbSwitch.isChecked(),
                            activity.isCashPayment, activity.washCouponId);

                } catch (JSONException e) {
                    ToastUtils.show(activity, activity.getString(R.string.car_locator_preview_fail));
                    return;
                }

                Bundle bundle = new Bundle();
                // The HashMap goes into the Bundle as a Serializable under HASHMAP_PARAMS. The
                // Bundle then travels as the "order.json.string" extra.
                bundle.putSerializable("HASHMAP_PARAMS", params);
                Intent intent = new Intent(activity, OrderCommitActivity.class);
                AppConstant.isOrderValueaddPay = 1;
                intent.putExtra("order.photo.files.path", photoPath);
                intent.putExtra("order.json.string", bundle);
                // Request code 3 lets this activity's result handling tell this launch apart from
                // its other requests.
                activity.startActivityForResult(intent, 3);
            }
        }
    }
}
