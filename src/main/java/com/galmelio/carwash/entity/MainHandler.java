/*
 * Routes messages posted to the main screen's handler onto MainActivity methods, chosen by
 * msg.what. The activity is held only through a WeakReference, so once it has been collected every
 * message is dropped. Payloads ride in msg.obj (a string map, a CarInfoEntity, a title, an order
 * id or a parameter map) and in msg.arg1 (UI type or title flag). One case builds an Intent itself
 * from a parameter map, sets the shared AppConstant.isMap flag and starts OrderSubmit2Activity.
 */
package com.galmelio.carwash.entity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.activity.OrderSubmit2Activity;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class MainHandler extends Handler
{
    /**
     * Each constant selects one case in handleMessage. A what value with no case falls to default
     * and does nothing.
     */
    public static final int MSG_CHANGE_UI = 1;
    public static final int MSG_CHECK_GPS_DELAY_TIMEOUT = 2;
    public static final int MSG_CHECK_GPS_OPEN_CAR_LOCATOR_ACTIVITY = 3;
    public static final int MSG_REQUEST_COUPON = 4;
    public static final int MSG_REQUEST_PROFILE = 5;
    public static final int MSG_EDIT_PROFILE = 6;
    public static final int MSG_LOGIN = 7;
    public static final int MSG_UNLOGIN = 8;
    public static final int MSG_WEBVIEW_ACTIVITY = 9;
    public static final int MSG_EDIT_CAR_INFO = 10;
    public static final int MSG_DELETE_CAR_INFO = 11;
    public static final int MSG_CHANGE_TITLE = 18;

    public static final String KEY_UI_TYPE = "ui_type";
    public static final int MSG_REQUEST_REFUND = 16;

    public static final int MSG_REQUEST_PAY = 17;

    public static final int MSG_OPEN_ORDER_SUBMIT2_ACTIVITY = 19;

    public static final int MSG_UPDATE_MAP_ETA = 20;

    /**
     * A weak reference means messages still waiting in the queue do not keep a finished activity
     * in memory.
     */
    private WeakReference<MainActivity> activityRef = null;

    public MainHandler(MainActivity activity)
    {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // this handler must be created on a thread that has one. All cases then run on that
        // thread.
        super();
        activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // With a null message, a null reference or a collected activity, the whole switch is
        // skipped and the message is lost.
        if (msg != null && activityRef != null && activityRef.get() != null)
        {
            MainActivity activity = activityRef.get();
            msg.getData();
            switch (msg.what)
            {
                case MSG_CHANGE_UI:
                    if (activity != null)
                    {
                        // arg1 carries the target UI type and is passed unchanged.
                        activity.toChangeUI(msg.arg1);
                    }
                    break;
                case MSG_CHECK_GPS_DELAY_TIMEOUT:
                    // Removes the location-change listeners registered with GpsManager before the
                    // loading-failure toast is shown.
                    GpsManager.getInstance().removeAllLocationChangedEvent();
                    ToastUtils.show(activity, activity.getString(R.string.car_locator_loading_fail));
                    break;
                case MSG_REQUEST_COUPON:
                    activity.toRequestCoupon(true);
                    break;
                case MSG_REQUEST_PROFILE:
                    activity.requestUserProfile(true);
                    break;
                case MSG_EDIT_PROFILE:
                    activity.startEditProfileActivityForResult();
                    break;
                case MSG_LOGIN:
                    activity.startLoginActivityForResult();
                    break;
                case MSG_UNLOGIN:
                    activity.unLogin();
                    break;
                case MSG_WEBVIEW_ACTIVITY:
                    // msg.obj is expected to be a HashMap<String, String> whose "url" key holds
                    // the address. With no obj the URL stays empty. With a map that lacks "url",
                    // get returns null and null is passed on.
                    String url = "";
                    if (msg.obj != null)
                    {
                        HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                        if (params != null)
                        {
                            url = params.get("url");
                        }
                    }
                    activity.startGoToWebViewActivity(url);
                    break;
                case MSG_EDIT_CAR_INFO:
                    // msg.obj must be a CarInfoEntity (or null), otherwise the cast throws
                    // ClassCastException. The same holds for the delete case.
                    activity.startEditCarInfoActivityForResult((CarInfoEntity) msg.obj);
                    break;
                case MSG_DELETE_CAR_INFO:
                    activity.deleteCarInfo((CarInfoEntity) msg.obj);
                    break;
                case MSG_CHANGE_TITLE:
                    // Only arg1 == 1 sets the flag. Any other value passes false.
                    activity.setTitle((String) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_REQUEST_REFUND:
                    try
                    {
                        JSONObject js = new JSONObject();
                        // Wraps the order id in JSON as {"orderid": "..."}, using obj's toString,
                        // or "" when obj is null.
                        js.put("orderid", msg.obj == null ? "" : msg.obj.toString());
                        activity.startRefundOrder(js);
                    }
                    catch (Exception ex)
                    {

                    }
                    break;
                case MSG_REQUEST_PAY:
                    activity.startPayOrder((HashMap) msg.obj);
                    break;
                case MSG_OPEN_ORDER_SUBMIT2_ACTIVITY:
                    // Every key in the parameter map is optional. A missing key puts a null extra,
                    // and valueaddId defaults to -1. Extra names differ from map keys: "loc"
                    // becomes "location", and "location" becomes
                    // "order_submimt_activity_location". A null map opens nothing and leaves isMap
                    // unchanged.
                    HashMap<String, Object> orderSubmit2Params = (HashMap<String, Object>) msg.obj;
                    if (orderSubmit2Params != null) {
                        AppConstant.isMap = true;
                        Intent intent = new Intent(activity, OrderSubmit2Activity.class);
                        AMapLocation loc = orderSubmit2Params.containsKey("loc") ? (AMapLocation) orderSubmit2Params
                                .get("loc") : null;
                        intent.putExtra("location", loc);
                        WashETAEntity eta = orderSubmit2Params.containsKey("eta") ? (WashETAEntity) orderSubmit2Params
                                .get("eta") : null;
                        intent.putExtra("eta", eta);
                        LatLng center = orderSubmit2Params.containsKey("center") ? (LatLng) orderSubmit2Params
                                .get("center") : null;
                        intent.putExtra("center", center);
                        // The profile comes from the ProfileEntity singleton, not from the message
                        // map.
                        ProfileEntity profile = ProfileEntity.getInstance();
                        intent.putExtra("user.profile", profile);

                        CouponEntity couponEntity = orderSubmit2Params
                                .containsKey("coupon") ? (CouponEntity) orderSubmit2Params
                                .get("coupon") : null;
                        intent.putExtra("order.coupon.object", couponEntity);

                        String location = orderSubmit2Params.containsKey("location") ? (String) orderSubmit2Params
                                .get("location") : null;
                        intent.putExtra("order_submimt_activity_location", location);

                        int valueaddId = orderSubmit2Params.containsKey("valueaddId") ? (Integer) orderSubmit2Params
                                .get("valueaddId") : -1;
                        intent.putExtra("ORDER_SUBMIMT_ACTIVITY_VALUEADDID", valueaddId);
                        activity.startActivity(intent);
                    }

                    break;
                case MSG_UPDATE_MAP_ETA:
                    activity.notifyMapFragmentEta();
                    break;
                default:
                    break;
            }
        }
    }
}
