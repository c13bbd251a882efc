/*
 * Builds a WashETAEntity preview of an upcoming wash order from the preorder reply. It covers the
 * wash end time and reservation need, value-added services, coupon, prices, the user's cars, order
 * amounts, user type and region. onResponse turns the reply into JSON and calls parseResponse,
 * which fills the entity section by section before notifyFinish; callers then read it with
 * getResultEntity. Only a reply with code 0 fills the sections after the status, while other codes
 * give an entity with just message and status. The car list also goes into the static carsList,
 * which all instances share.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.entity.WaxServiceEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderRequest extends ApiRequest {

    /**
     * Stays null until a reply carrying a "code" key is parsed.
     */
    private WashETAEntity washEta = null;
    /**
     * Because this list is static, every instance sees the last car list parsed. It is replaced,
     * not cleared, whenever a reply has a "cars" array.
     */
    public static ArrayList<CarInfoEntity> carsList = new ArrayList<CarInfoEntity>();
    /**
     * Appended to and never cleared here, then handed to washEta as the same list object.
     */
    public ArrayList<WaxServiceEntity> serviceEntities = new ArrayList<WaxServiceEntity>();

    public PreOrderRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        // Without a "code" key, washEta stays null and getResultEntity returns null.
        if (object != null && object.has("code")) {
            washEta = new WashETAEntity();
            // The message is read after super.parseResponse has run on this reply.
            washEta.setMsg(getMessage());
            try {
                // getInt throws when "code" is not numeric, which leaves washEta with only its
                // message. This local variable shadows the inherited code field, which is not
                // assigned here.
                int code = object.getInt("code");
                washEta.setStatus(code);

                // Any other code stops here, so the entity carries just message and status.
                if (code == 0) {
                    washEta.setClean_inside_on(object.optInt("clean_inside_on"));
                    JSONObject eta_obj = object.optJSONObject("eta");
                    if (eta_obj != null) {
                        // Missing eta fields become 0 and false.
                        washEta.setEta(eta_obj.optInt("endWorkTime"));
                        washEta.setReserve(eta_obj.optBoolean("needReserve"));
                        washEta.setReserveMsg(AppUtils.jsonOptString(eta_obj, "reserveMsg"));
                        // getJSONArray, getJSONObject and getJSONArray("sub") below throw when a
                        // value-added entry or its "sub" list is missing or of the wrong type. The
                        // catch then ends the whole parse, so coupon, prices, cars, order amounts,
                        // user and region are left unset.
                        if (eta_obj.has("valueAddeds") && !eta_obj.isNull("valueAddeds")) {
                            JSONArray valueAddeds = eta_obj.getJSONArray("valueAddeds");
                            for (int i = 0; i < valueAddeds.length(); i++) {
                                JSONObject waxObj = valueAddeds.getJSONObject(i);
                                String descurl = waxObj.optString("descurl");
                                String waxEta = waxObj.optString("eta");
                                String needTime = waxObj.optString("need_time");
                                String desc = waxObj.optString("desc");
                                String name = waxObj.optString("name");
                                int wax_type_id = waxObj.optInt("type_id");
                                String pictag = waxObj.optString("pictag");
                                JSONArray typeArray = waxObj.getJSONArray("sub");
                                ArrayList<WaxServiceEntity.WaxType> waxTypes = new ArrayList<WaxServiceEntity.WaxType>();
                                for (int j = 0; j < typeArray.length(); j++) {
                                    JSONObject subObj = typeArray.getJSONObject(j);
                                    int id = subObj.optInt("id");
                                    String priceDesc = subObj.optString("alone_price_desc");
                                    String levelDesc = subObj.optString("level_desc");
                                    String price = subObj.optString("price");
                                    int sort = subObj.optInt("sort");
                                    JSONObject obj = subObj.optJSONObject("discount");
                                    // These -1 defaults and a null title mark a sub type without a
                                    // discount object. The extra is still created, so every
                                    // WaxType carries one.
                                    int ext_id = -1;
                                    int ext_wax_type_id = -1;
                                    int ext_sort = -1;
                                    String ext_title = null;
                                    if (null != obj) {
                                        ext_id = obj.optInt("id");
                                        ext_wax_type_id = obj.optInt("value_added_type_id");
                                        ext_sort = obj.optInt("type_id");
                                        ext_title = obj.optString("value");
                                    }

                                    WaxServiceEntity.WaxTypeExtra e = new WaxServiceEntity.WaxTypeExtra();
                                    // The discount's "value_added_type_id" goes into duration, its
                                    // "type_id" into sort, and its "value" into title.
                                    e.id = ext_id;
                                    e.duration = ext_wax_type_id;
                                    e.sort = ext_sort;
                                    e.title = ext_title;

                                    waxTypes.add(new WaxServiceEntity.WaxType(id, priceDesc, levelDesc, price, sort, e));
                                }
                                WaxServiceEntity entity = new WaxServiceEntity(name, desc, needTime, descurl, waxEta, wax_type_id, pictag, waxTypes);
                                serviceEntities.add(entity);
                            }
                            washEta.setServiceEntities(serviceEntities);
                        }
                    }

                    if (object.has("coupon")) {
                        JSONObject coupon_obj = object.optJSONObject("coupon");
                        if (coupon_obj != null) {
                            int couponId = coupon_obj.optInt("id");
                            // Turns the numeric type into text, so 3 becomes "3" and a missing
                            // type becomes "0".
                            String couponType = coupon_obj.optInt("type") + "";
                            int expiration = coupon_obj.optInt("expiration");
                            // the parsed date is not used
                            AppUtils.ecma262ToDate(AppUtils.jsonOptString(coupon_obj, "expiration"));
                            int special = coupon_obj.optInt("special");
                            String typeName = AppUtils.jsonOptString(coupon_obj, "typename");
                            int expdays = coupon_obj.optInt("exp_days");
                            boolean isexpire = coupon_obj.optBoolean("isexpire");
                            String desc = coupon_obj.optString("desc");
                            boolean coupon_invalid = coupon_obj.optBoolean("coupon_invalid");
                            CouponEntity couponEntity = new CouponEntity(couponId, couponType, expiration, special, typeName, isexpire, expdays, desc, coupon_invalid);
                            washEta.setCoupon(couponEntity);
                        }
                    }

                    if (object.has("price")) {
                        JSONObject price_obj = object.optJSONObject("price");
                        if (price_obj != null) {
                            // Each price is -1 when absent or not numeric, so -1 marks a price the
                            // reply did not send while 0 stays a real value.
                            double wash = price_obj.optDouble("va_wash_car_price", -1);
                            washEta.setWashcarPrice(wash);
                            double inside_price = price_obj.optDouble("inside_need_price", -1);
                            washEta.setInsideNeedPrice(inside_price);
                            double inside_original_price = price_obj.optDouble("inside_original_price", -1);
                            washEta.setInsideOriginalPrice(inside_original_price);

                            double wheel_price = price_obj.optDouble("wheel_need_price", -1);
                            washEta.setWheelNeedPrice(wheel_price);
                            double wheel_original_price = price_obj.optDouble("wheel_original_price", -1);
                            washEta.setWheelOriginalPrice(wheel_original_price);

                            double real = price_obj.optDouble("real_wash_car_price", -1);
                            washEta.setRealWashcarPrice(real);
                        }
                    }

                    if (object.has("cars")) {
                        JSONArray car_array = object.optJSONArray("cars");
                        if (car_array != null) {
                            // A fresh list replaces the static one, so earlier references to
                            // carsList keep the old cars. A reply without "cars" keeps the
                            // previous list.
                            carsList = new ArrayList<CarInfoEntity>();
                            for (int i = 0; i < car_array.length(); i++) {
                                // getJSONObject throws on a non-object entry, which aborts the
                                // rest of the parse through the catch below.
                                JSONObject one = car_array.getJSONObject(i);
                                int id = one.optInt("id");
                                String model = one.optString("model");
                                String color = one.optString("color");
                                String name = one.optString("name");
                                String plate = one.optString("plate");
                                String brand = one.optString("brand");
                                String gender = one.optString("gender");
                                String male = null;
                                String female = null;
                                // Gender "1" fills only male and "0" fills only female, each
                                // holding that text. Any other value, including a missing one read
                                // as "", leaves both null.
                                if ("1".equals(gender)) {
                                    male = gender;
                                } else if ("0".equals(gender)) {
                                    female = gender;
                                } else {
                                    male = null;
                                    female = null;
                                }
                                CarInfoEntity entity = new CarInfoEntity(id, plate, brand, model, color, name, male, female);
                                carsList.add(entity);
                            }
                            washEta.setCarInfo(carsList);
                        }
                    }

                    if (object.has("orderinfo")) {
                        JSONObject orderinfoObj = object.optJSONObject("orderinfo");
                        if (orderinfoObj != null) {
                            // Amounts use the same -1 default as the prices above.
                            double amount = orderinfoObj.optDouble("amount", -1);
                            washEta.setAmount(amount);
                            double should_pay = orderinfoObj.optDouble("should_pay", -1);
                            washEta.setShouldPay(should_pay);
                            double coupon_deduct = orderinfoObj.optDouble("coupon_deduct", -1);
                            washEta.setCouponDeduct(coupon_deduct);
                        }
                    }

                    // Runs only for code 0, and only after every section above has parsed without
                    // throwing.
                    ProfileResponse.parseCars(object);

                    String user = AppUtils.jsonOptString(object, "user");
                    washEta.setUserType(user);
                    String region_code = AppUtils.jsonOptString(object, "region_code");
                    washEta.setRegionCode(region_code);
                }
            } catch (JSONException e) {
                // A JSONException is only logged, so onResponse still calls notifyFinish with
                // whatever washEta holds.
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/preorder", " : parserResult JSONException " + e.toString());
            }
        }
    }

    /**
     * Returns null until a reply with "code" has been parsed.
     */
    public WashETAEntity getResultEntity() {
        return washEta;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/order/preorder", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                // Only this constructor throws JSONException, so non-JSON text goes to
                // handleFailure and notifyFinish is skipped.
                JSONObject object = new JSONObject(response.toString());
                parseResponse(object);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/preorder", " : result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/order/preorder", "预览订单信息失败，无法解析结果为JSON result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/order/preorder", "预览订单信息失败，服务器无反馈对象");
        }
    }
}
