/*
 * Main-thread callback for the order submit screen. Message 0x1001 carries a resized photo File
 * from OrderSubmitResizeTask and adds its thumbnail at the front of the container. Message 0x1002
 * replaces any progress dialog and asks an EtaOrderRequester for an order preview at the current
 * location. That requester is created on first use and kept in activity.orderService.
 */
package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.services.EtaOrderRequester;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.io.File;

class OrderSubmitHandler implements Handler.Callback {
    final OrderSubmit2Activity activity;

    OrderSubmitHandler(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1001:
                File photoFile = (File) msg.obj;
                ImageView newPhoto = activity.createPhotoView(photoFile.getAbsolutePath());
                if (null != activity.photoContainer && null != newPhoto) {
                    activity.photoContainer.addView(newPhoto, 0);
                }
                break;
            case 0x1002:

                activity.dismissProgress();
                // The new progress dialog is skipped while the activity is finishing, but the
                // preview request is still sent.
                if (!activity.isFinishing()) {
                    activity.progressDialog = new CommonProgressDialog.Builder(activity)
                            .setMessage1(activity.getString(R.string.car_locator_build_order))
                            .show();
                }
                if (null == activity.orderService) {
                    activity.orderService = new EtaOrderRequester(activity);
                }
                // activity.location must already be set; its double coordinates are narrowed to
                // float.
                float lat = (float) activity.location.latitude;
                float lng = (float) activity.location.longitude;


                CouponEntity preEntity = activity.selectedCoupon;
                // An obj that is null or a CouponEntity overrides selectedCoupon, and any other
                // obj keeps it. With no coupon, "-1" is sent as the id. An arg1 of 1 sends "1" for
                // isShowDisp, and any other value sends null.
                if (null == msg.obj || msg.obj instanceof CouponEntity) {
                    preEntity = (CouponEntity) msg.obj;
                }
                String couponId = null == preEntity ? "-1" : preEntity.getID() + "";
                String isShowDisp = 1 == msg.arg1 ? "1" : null;

                activity.orderService.requestOrderPreview(lat, lng, couponId,
                        isShowDisp, activity.selectedCarId,
                        1, activity.isCashPayment);
                break;
        }
        return false;
    }
}
