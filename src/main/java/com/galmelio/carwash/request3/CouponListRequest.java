/*
 * Parses the coupon list reply into the shared CouponManager singleton and two AppConstant
 * settings. parseResponse sets code and the manager label, then replaces the manager's coupons.
 * onResponse calls notifyFinish once that is done and then writes the raw reply to the file log.
 * Replies that are null or not JSON objects go to handleFailure with a message.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CouponManager;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListRequest extends ApiRequest {

    public CouponListRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
        if (jsonResult != null) {
            code = jsonResult.optInt("code");
            CouponManager.getInstance().label = jsonResult.optString("coupons_desc");
            // The current constant is passed as the fallback, so a reply without
            // "service_area_url" or "coupon_buy_msg" keeps the earlier value instead of setting an
            // empty string.
            AppConstant.PRE_PAY_URL = jsonResult.optString("service_area_url", AppConstant.PRE_PAY_URL);
            AppConstant.PRE_PAY_MSG = jsonResult.optString("coupon_buy_msg", AppConstant.PRE_PAY_MSG);
            JSONArray array = jsonResult.optJSONArray("coupons");
            // The manager is cleared before the array is checked, so a reply with no "coupons" key
            // leaves it empty, with no placeholder added.
            CouponManager.getInstance().clear();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Array elements that are not JSON objects are skipped and add no coupon.
                    if (obj != null) {
                        int id = obj.optInt("id");
                        // The numeric type is stored as text: a type of 3 becomes "3", and a
                        // missing type becomes "0".
                        String type = obj.optInt("type") + "";
                        String date = AppUtils.jsonOptString(obj, "expiration");
                        // The expiration is read as a string and converted by
                        // AppUtils.ecma262ToDate into the int that the entity stores.
                        int expiration = AppUtils.ecma262ToDate(date);
                        int special = obj.optInt("special");
                        String typeName = AppUtils.jsonOptString(obj, "typename");
                        int exp_days = obj.optInt("exp_days");
                        boolean isExpire = obj.optBoolean("isexpire");
                        String desc = obj.optString("desc");
                        boolean coupon_invalid = obj.optBoolean("coupon_invalid");
                        CouponEntity couponEntity = new CouponEntity(id, type, expiration, special, typeName, isExpire, exp_days, desc, coupon_invalid);
                        CouponManager.getInstance().addCoupon(couponEntity);
                    }
                }
            } else if (array != null && array.length() == 0) {
                // an empty list is stored as a single expired placeholder coupon
                List<CouponEntity> coupons = new ArrayList<CouponEntity>();
                CouponEntity couponEntity = new CouponEntity();
                couponEntity.setmIsExpire(true);
                coupons.add(couponEntity);
                CouponManager.getInstance().setCoupons(coupons);
            }
        } else {
            // A null JSON reply only writes a log line, leaving code, label, constants and coupons
            // all unchanged.
            FileLogger.getInstance().writeLogSync("/slapi/coupon/list", " : parserResult json is NULL");
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/coupon/list", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/coupon/list", ":callback  result:" + o.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/coupon/list", "获取洗车券失败，无法解析结果为JSON result = " + o.toString());
            }
        } else {
            handleFailure("/slapi/coupon/list", "获取洗车券失败，服务器无反馈对象");
        }
    }

}
