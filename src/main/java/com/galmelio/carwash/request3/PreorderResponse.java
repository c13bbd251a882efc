/*
 * Parses the preorder reply into one WashETAEntity. The entity holds the wait time, reservation
 * flag, user type, status and message, the service region with its boundary points, an optional
 * coupon and a list of value-added services. Two effects reach beyond the entity: the clean-inside
 * flags are written to AppConstant, and a mycity object is handed to CityCache. onResponse runs
 * parseResponse before notifyFinish, so getResultEntity returns the new entity by the time the
 * finish call is made. A null or non-JSON body goes to handleFailure.
 */
package com.galmelio.carwash.request3;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.entity.CityEntity;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.WaxServiceEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreorderResponse extends ApiRequest {

    public PreorderResponse(int requestCode, RequestListener l) {
        super(requestCode, l);
    }

    /**
     * Null until parseResponse runs on a non-null reply. Each such run builds a fresh entity, so
     * nothing from an earlier reply carries over.
     */
    private WashETAEntity resultEntity = null;

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);

        if (result != null) {
            // Stored in the inherited code field, -1 when absent; it also becomes the entity's
            // default status further down.
            code = result.optInt("code", -1);
            // clean_inside keeps its current value when absent, while clean_inside_on is reset to
            // true.
            AppConstant.clean_inside = result.optBoolean("clean_inside", AppConstant.clean_inside);
            AppConstant.clean_inside_on = result.optBoolean("clean_inside_on", true);
            resultEntity = new WashETAEntity();
            // 获取eta的数据
            JSONObject etaJsonObect = result.optJSONObject("eta");
            // Without an eta object, the three eta setters are skipped entirely.
            if (etaJsonObect != null) {
                resultEntity.setEta(etaJsonObect.optInt("beginWorkTime"));
                resultEntity.setReserve(etaJsonObect.optBoolean("needReserve"));
                resultEntity.setReserveMsg(AppUtils.jsonOptString(etaJsonObect,
                        "reserveMsg"));
            }
            // 用户类型
            String userTpye = AppUtils.jsonOptString(result, "user");
            resultEntity.setUserType(userTpye);

            // 默认使用返回码作为状态
            resultEntity.setStatus(code);
            resultEntity.setMsg(getMessage());

            // 服务范围
            JSONObject regionJsonObject = result.optJSONObject("region");
            if (regionJsonObject != null) {
                // stop_service
                boolean stopService = regionJsonObject
                        .optBoolean("stop_service");
                if (stopService) {
                    String stopDescription = AppUtils.jsonOptString(
                            regionJsonObject, "stop_description");
                    // The status and message are overridden only when the region is stopped and a
                    // description is given; a stop flag with an empty description keeps the reply
                    // code as the status.
                    if (!TextUtils.isEmpty(stopDescription)) {
                        resultEntity.setStatus(41000);
                        resultEntity.setMsg(stopDescription);
                    }
                }
                // currentregion
                resultEntity.setRegionCode(AppUtils.jsonOptString(regionJsonObject, "region_code"));
                // points
                JSONArray pointsJsonArray = regionJsonObject
                        .optJSONArray("points");
                if (pointsJsonArray != null) {
                    for (int i = 0; i < pointsJsonArray.length(); i++) {
                        JSONArray latlngJsonArray = pointsJsonArray
                                .optJSONArray(i);
                        // Each point must be an array of at least two entries. The first two go to
                        // addRegion and any further ones are ignored, so [[31.2,121.4],[5]] adds
                        // one point. A non-numeric entry falls back to 0.
                        if (latlngJsonArray != null
                                && latlngJsonArray.length() >= 2) {
                            resultEntity.addRegion(
                                    latlngJsonArray.optDouble(0, 0),
                                    latlngJsonArray.optDouble(1, 0));
                        }
                    }
                }
            }

            if (result.has("coupon")) {
                JSONObject couponObject = result.optJSONObject("coupon");
                if (couponObject != null) {
                    int couponId = couponObject.optInt("id");
                    // The numeric type is turned into a string, so type 2 becomes "2" and a
                    // missing type becomes "0".
                    String couponType = "" + couponObject.optInt("type");
                    int expir = couponObject.optInt("expiration");// 截止日期
                    int special = couponObject.optInt("special");
                    String title = AppUtils.jsonOptString(couponObject,
                            "typename");// 洗车券名称
                    int due = couponObject.optInt("exp_days");// 距离过期的天数
                    boolean expire = couponObject.optBoolean("isexpire");// 是否过期
                    String desc = couponObject.optString("desc");
                    boolean invalid = couponObject.optBoolean("invalid");
                    // The constructor takes the expired flag before the day count, the reverse of
                    // the order in which they are read.
                    resultEntity.setCoupon(new CouponEntity(couponId,
                            couponType, expir, special, title, expire, due,
                            desc, invalid));
                }
            }

            if (result.has("mycity")) {
                JSONObject mycity = result.optJSONObject("mycity");
                if (mycity != null) {
                    CityEntity curr = new CityEntity();
                    curr.initWithJson(mycity);

                    // The parsed city is handed to the shared CityCache with false as the second
                    // argument; it is not stored on the entity.
                    CityCache.getInstance().cacheCity(curr, false);
                }
            }

            if (result.has("valueadd_list")) {
                JSONArray servicesArray = result.optJSONArray("valueadd_list");
                // The list is set only when the array has at least one element; an empty or absent
                // list leaves the entity's value untouched.
                if (servicesArray != null && servicesArray.length() > 0) {
                    ArrayList<WaxServiceEntity> addServices = new ArrayList<WaxServiceEntity>();
                    for (int i = 0; i < servicesArray.length(); i++) {
                        WaxServiceEntity serviceEntity = new WaxServiceEntity();
                        JSONObject jsonObject = servicesArray.optJSONObject(i);
                        serviceEntity.serviceId = jsonObject.optInt("id");
                        serviceEntity.name = jsonObject.optString("name");
                        serviceEntity.desc = jsonObject.optString("desc");
                        // btn_desc is stored in the service entity's code field.
                        serviceEntity.code = jsonObject.optString("btn_desc");
                        serviceEntity.descUrl = jsonObject.optString("descurl");
                        serviceEntity.imageUrl = jsonObject.optString("pictag");
                        addServices.add(serviceEntity);
                    }
                    resultEntity.setValueaddList(addServices);
                }
            }

            // optInt yields 0 when select_va is absent or not a number.
            resultEntity.setSelect_va(result.optInt("select_va"));

        }
    }

    public WashETAEntity getResultEntity() {
        return resultEntity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/order/preorder", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                // The body is logged only after notifyFinish, and only on this success path.
                notifyFinish();
                FileLogger.getInstance().writeLogSync(
                        "/slapi/third_party/api/order/preorder",
                        " : result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/order/preorder",
                        "请求洗车ETA信息失败，无法解析结果为JSON result = "
                                + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/order/preorder",
                    "请求洗车ETA信息失败，服务器无反馈对象");
        }
    }
}
