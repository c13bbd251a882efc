/*
 * Handles the reply to the app init call. onResponse turns the raw body into a JSONObject, and
 * parseResponse copies its values into static fields of AppConstant and into the shared region
 * map. Only after that is notifyFinish called and the body logged. The parsed settings live in
 * process-wide fields, not on the instance, so later readers of AppConstant see the latest reply;
 * only the update section stays on the instance, through getVersionEntity. A null body or one that
 * is not JSON goes to handleFailure instead of notifyFinish.
 */
package com.galmelio.carwash.request3;

import android.util.Log;

import com.android.volley.VolleyError;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.entity.VersionEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitResponse extends ApiRequest {
    public AppInitResponse(int requestCode, RequestListener l) {
        super(requestCode, l);

    }

    /**
     * Defaults to -1 and is set from the reply's code, which also gives -1 when the key is absent.
     */
    private int resultCode = -1;

    private VersionEntity versionEntity;

    /**
     * Shared by every instance. parseResponse puts one entry per key of appinfo.citymsg and never
     * removes any, so a region missing from a later reply keeps its earlier text, and a repeated
     * key is overwritten.
     */
    public static HashMap<String, String> map = new HashMap<String, String>();

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);

        if (result != null) {
            Log.e("yy", result.toString());
            resultCode = result.optInt("code", -1);

            versionEntity = VersionEntity.toVersionEntity(result
                    .optJSONObject("update"));

            JSONObject appinfoJsonObject = result.optJSONObject("appinfo");

            // Each value here passes the current AppConstant value as its fallback, so a key
            // absent from appinfo keeps whatever the field held before.
            AppConstant.weixinShareMsg = AppUtils.jsonOptString(
                    appinfoJsonObject, "weixin_share_msg",
                    AppConstant.weixinShareMsg);
            AppConstant.weixinShareUrl = AppUtils.jsonOptString(
                    appinfoJsonObject, "weixin_share_url",
                    AppConstant.weixinShareUrl);

            AppConstant.COMPANY_TEL_NUMBER = AppUtils.jsonOptString(
                    appinfoJsonObject, "service_phone",
                    AppConstant.COMPANY_TEL_NUMBER);
            // Unlike its neighbours, this call passes no fallback, so the earlier value is not
            // carried over.
            AppConstant.SERVICE_EXTEND = AppUtils.jsonOptString(
                    appinfoJsonObject, "service_extend");

            // 购买洗车卷的信息
            AppConstant.PRE_PAY_URL = AppUtils.jsonOptString(appinfoJsonObject,
                    "service_area_url", AppConstant.PRE_PAY_URL);
            AppConstant.PRE_PAY_MSG = AppUtils.jsonOptString(appinfoJsonObject,
                    "coupon_buy_msg", AppConstant.PRE_PAY_MSG);

            // optBoolean is called on the object directly, so a missing appinfo is replaced by an
            // empty one; the flags below then take their defaults.
            if (appinfoJsonObject == null) {
                appinfoJsonObject = new JSONObject();
            }
            AppConstant.clean_inside = appinfoJsonObject.optBoolean(
                    "clean_inside", AppConstant.clean_inside);
            // switch_city and buy_coupon_warn fall back to false, not to their previous values, so
            // a reply without them switches them off.
            AppConstant.switch_city = appinfoJsonObject.optBoolean(
                    "switch_city", false);
            AppConstant.buy_coupon_warn = appinfoJsonObject.optBoolean(
                    "buy_coupon_warn", false);
            AppConstant.CANCEL_ORDER_REASON_LIST = AppUtils.jsonOptString(
                    appinfoJsonObject, "cancel_order_reason_list",
                    AppConstant.CANCEL_ORDER_REASON_LIST);
            AppConstant.AVALIABLE_CAR_INSTRUCTION = AppUtils.jsonOptString(
                    appinfoJsonObject, "avaliable_car_instruction",
                    AppConstant.AVALIABLE_CAR_INSTRUCTION);

            AppConstant.h5_base_url = AppUtils.jsonOptString(appinfoJsonObject, "h5_base_url", AppConstant.h5_base_url);
            JSONObject citymsg = appinfoJsonObject.optJSONObject("citymsg");
            if (citymsg != null){
                Iterator<String> iterator = citymsg.keys();
                while (iterator.hasNext()){
                    String regionid = iterator.next();
                    // Each key is a region id, stored with its text and with "" passed as
                    // fallback; for example, citymsg {"310100":"text"} puts key "310100" into the
                    // map.
                    String citydesc = AppUtils.jsonOptString(citymsg, regionid, "");
                    map.put(regionid, citydesc);
                }
            }
        }
    }

    public VersionEntity getVersionEntity() {
        return versionEntity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/app/init", error);
    }

    @Override
    public void onResponse(Object response) {

        // The body is parsed before notifyFinish, so AppConstant and the map already hold the new
        // values when notifyFinish runs.
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/app/init",
                        " : mResult = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/app/init",
                        "获取最新版本失败，服务器返回对象不能转换成JSON  result = "
                                + response.toString());
            }
        } else {
            handleFailure("/slapi/app/init", "获取最新版本失败，服务器无反馈对象");
        }
    }

}
