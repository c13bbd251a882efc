/*
 * Parses a discount list reply into coupon objects that the caller reads after the request
 * finishes. onResponse turns the raw reply into a JSONObject and passes it to parseResponse, which
 * fills code, discountsDesc and discounts. It then calls notifyFinish, and only after that writes
 * the raw reply to the file log. Replies that are null or are not valid JSON go to handleFailure
 * instead, and network errors go through onErrorResponse to handleError. notifyFinish is not
 * called on those paths.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.CouponData;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountListListener extends ApiRequest {

    public List<CouponData.Coupon> discounts = new ArrayList<CouponData.Coupon>();
    public String discountsDesc;

    public DiscountListListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        // The superclass parse runs first, then code is overwritten from the reply; a missing code
        // reads as 0 through optInt.
        super.parseResponse(json);
        if (json != null) {
            this.code = json.optInt("code");
            this.discountsDesc = json.optString("discounts_desc");
            JSONArray discounts_json = json.optJSONArray("discounts");
            if (discounts_json != null && discounts_json.length() > 0) {
                int length = discounts_json.length();
                for (int i = 0; i < length; i++) {
                    // Entries that are not objects give null and are skipped rather than failing
                    // the whole list.
                    JSONObject c = discounts_json.optJSONObject(i);
                    if (c != null) {
                        // Each field uses an opt getter, so a missing key gives 0, 0L or an empty
                        // string instead of throwing.
                        int id = c.optInt("id");
                        int value_added_type_id = c.optInt("value_added_type_id");
                        String value_added_type_name = c.optString("value_added_type_name");
                        String type = c.optString("type");
                        String value = c.optString("value");
                        long expiration = c.optLong("expiration");
                        String city_name = c.optString("cityname");
                        String use_desc = c.optString("use_desc");
						int type_id = c.optInt("type_id");

                        CouponData.Coupon coupon = new CouponData.Coupon();
                        coupon.id = id;
                        coupon.valueAddedTypeId = value_added_type_id;
                        coupon.valueAddedTypeName = value_added_type_name;
                        coupon.type = type;
                        coupon.value = value;
                        coupon.expiration = expiration;
                        coupon.cityName = city_name;
                        coupon.useDesc = use_desc;
						coupon.typeId = type_id;

                        // Coupons whose value_added_type_id is 0 or below, including ones missing
                        // the key, are dropped; e.g. entries with ids 3 and 0 keep only the first.
                        if (coupon.valueAddedTypeId > 0)
                            this.discounts.add(coupon);
                    }
                }
            }
        }
    }


    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/discount/list",error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                // A JSONException can only come from this constructor, since parseResponse
                // declares no checked exception, so a bad reply reaches the failure branch without
                // notifyFinish.
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/discount/list",":callback  result:" + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/discount/list","获取优惠劵信息失败，无法解析结果为JSON result = "
                        + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/discount/list","获取优惠劵信息失败，服务器无反馈对象");
        }
    }
}
