/*
 * Parses the user profile reply into the shared ProfileEntity singleton rather than into the
 * request object. parseResponse clears the singleton and restores the stored phone number. When
 * the code is 0, it then fills the name, id, contact and wallet values and the car list, and marks
 * the profile as fully loaded in SharedPrefs. parseCars and parseCarInfo are public and static, so
 * they can be called without an instance. Any JSONException during parsing sets parseFailed, which
 * onResponse checks to call handleFailure instead of notifyFinish.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponse extends ApiRequest {

    /**
     * Reset at the start of each parseResponse and set when parsing throws; onResponse reads it
     * right after that call.
     */
    private boolean parseFailed;

    public ProfileResponse(int requestCode, RequestListener l) {
        super(requestCode, l);
    }

    /**
     * Returns null for a null object. Otherwise optInt gives 0 for a missing id, while carmodelid
     * uses -1.
     */
    public static CarInfoEntity parseCarInfo(JSONObject carJsonObject) {
        CarInfoEntity carInfoEntity = null;
        if (carJsonObject != null) {
            carInfoEntity = new CarInfoEntity();
            carInfoEntity.setmId(carJsonObject.optInt("id"));

            carInfoEntity.setmAvatarUrl(AppUtils.jsonOptString(carJsonObject, "pic"));
            carInfoEntity.setmCarBrand(AppUtils.jsonOptString(carJsonObject, "brand"));

            carInfoEntity.setmCarColor(AppUtils.jsonOptString(carJsonObject, "color"));
            carInfoEntity.setmCarType(AppUtils.jsonOptString(carJsonObject, "model"));
            carInfoEntity.setmPlateNumber(AppUtils.jsonOptString(carJsonObject, "plate"));

            String gender = AppUtils.jsonOptString(carJsonObject, "gender");
            // Gender "1" is passed to setMan and "0" to setWoman, each with the raw string; any
            // other value, including a missing one, clears both.
            if ("1".equals(gender)) {
                carInfoEntity.setMan(AppUtils.jsonOptString(carJsonObject, "gender"));
            } else if ("0".equals(gender)) {
                carInfoEntity.setWoman(AppUtils.jsonOptString(carJsonObject, "gender"));
            } else {
                carInfoEntity.setWoman(null);
                carInfoEntity.setMan(null);
            }
            carInfoEntity.setCarModelId(carJsonObject.optInt("carmodelid", -1));

        }
        return carInfoEntity;
    }

    /**
     * cars may hold an array of car objects or a single car object; a value of any other type,
     * such as JSON null or a string, yields an empty list. Whenever the key exists, the resulting
     * list replaces the cars in ProfileEntity, so a single object gives a list of one.
     */
    public static void parseCars(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null && jsonObject.has("cars")) {
            List<CarInfoEntity> carInfoEntities = new ArrayList<CarInfoEntity>();
            Object cars = jsonObject.get("cars");
            if (cars != null) {
                if (cars instanceof JSONArray) {
                    JSONArray carsArray = (JSONArray) cars;
                    for (int i = 0; i < carsArray.length(); i++) {
                        // getJSONObject throws when an element is not an object, which aborts the
                        // whole list; parseResponse turns that into parseFailed.
                        CarInfoEntity carInfoEntity = parseCarInfo(carsArray.getJSONObject(i));
                        if (carInfoEntity != null) {
                            carInfoEntities.add(carInfoEntity);
                        }
                    }
                } else if (cars instanceof JSONObject) {
                    CarInfoEntity carInfoEntity = parseCarInfo((JSONObject) cars);
                    if (carInfoEntity != null) {
                        carInfoEntities.add(carInfoEntity);
                    }
                }
            }
            ProfileEntity.getInstance().setCarInfoEntitys(carInfoEntities);
        }

    }

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);
        // Cleared first so that a failure from an earlier call on the same object does not leak
        // into this one.
        parseFailed = false;

        if (result != null) {
            try {
                int code = -1;
                if (result.has("code")) {
                    // getInt throws on a value that is not a number, which ends parsing with
                    // parseFailed set.
                    code = result.getInt("code");
                }
                this.code = code;
                // 首先将profileEntity清空
                ProfileEntity.getInstance().setProfileEntityNull();
                // The clear runs before the code check, so any reply that reaches here resets the
                // profile. After a non-zero code, only a non-empty phone number saved under
                // user_account and any expired_str text survive.
                String phoneNumber = SharedPrefs.readString(
                        BaseApplication.getAppContext(),
                        "user_account", null);
                if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
                    ProfileEntity.getInstance().setPhoneNumber(phoneNumber);
                }
                // Falls back to the current value when service_phone is absent.
                AppConstant.COMPANY_TEL_NUMBER = result.optString(
                        "service_phone", AppConstant.COMPANY_TEL_NUMBER);

                if (result.has("expired_str")) {
                    ProfileEntity.getInstance().setWalletText(AppUtils.jsonOptString(result, "expired_str", ""));
                }
                // 如果code==0才获取具体的profile信息
                if (code == 0 && result.has("profile")) {
                    // getJSONObject throws when profile is not an object, so parsing stops before
                    // any profile field is set.
                    JSONObject profileJsonObject = result.getJSONObject("profile");
                    ProfileEntity.getInstance().setCustomerName(AppUtils.jsonOptString(profileJsonObject, "name"));
                    ProfileEntity.getInstance().setUserId(profileJsonObject.optInt("id", -1));
                    if (profileJsonObject != null) {
                        // Each optional field is written only when its key is present; a mobile
                        // value overrides the phone number restored from SharedPrefs.
                        if (profileJsonObject.has("mobile")) {
                            ProfileEntity.getInstance().setPhoneNumber(
                                    AppUtils.jsonOptString(profileJsonObject,
                                            "mobile"));
                        }

                        if (profileJsonObject.has("wallet")) {
                            ProfileEntity.getInstance().setWallet(
                                    AppUtils.jsonOptString(profileJsonObject,
                                            "wallet", ""));
                        }
                        if (profileJsonObject.has("cash")) {
                            ProfileEntity.getInstance().setCash(
                                    AppUtils.jsonOptString(profileJsonObject,
                                            "cash", ""));
                        }
                        if (profileJsonObject.has("gender")) {
                            ProfileEntity.getInstance().setGender(
                                    AppUtils.jsonOptString(profileJsonObject,
                                            "gender", ""));
                        }
                        if (profileJsonObject.has("age_group")) {
                            ProfileEntity.getInstance().setAgeGroup(
                                    AppUtils.jsonOptString(profileJsonObject,
                                            "age_group", ""));
                        }
                    }
                    // Cars are read from the top-level reply, not from the profile object. The
                    // galmelio_profile_full flag after this is reached only when nothing above
                    // threw.
                    parseCars(result);

                    // 标记已获取完整的用户数据
                    SharedPrefs.write(BaseApplication.getAppContext(),
                            "galmelio_profile_full", true);
                }
            } catch (JSONException e) {
                parseFailed = true;
            }
        } else {
            FileLogger.getInstance().writeLogSync("/slapi/user/profile",
                    "parserResult json is null");
        }

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/user/profile", error);
    }

    @Override
    public void onResponse(Object response) {

        // Only the JSONObject constructor throws into this catch, because parseResponse catches
        // its own JSONException. A body that is not valid JSON, or one that parseResponse fails
        // on, goes to handleFailure, and notifyFinish is not called.
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                if (parseFailed) {
                    handleFailure("/slapi/user/profile",
                            "获取用户信息失败，服务器返回对象解析失败  result = " + response.toString());
                    return;
                }
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/user/profile",
                        " : result = " + response.toString());
            } catch (JSONException e) {

                handleFailure("/slapi/user/profile",
                        "获取用户信息失败，服务器返回对象不能转换成JSON  result = "
                                + response.toString());
            }
        } else {
            handleFailure("/slapi/user/profile", "获取用户信息失败，服务器无反馈对象");
        }

    }

}
