/*
 * Loads the user profile from /slapi/user/profile into the shared ProfileEntity singleton and
 * marks it as fully loaded in SharedPrefs. parseResponse first wipes the profile and seeds the
 * phone number from the saved account. For code 0 it then overwrites name, phone and car from the
 * reply, with parseCarInfo mapping the car object. The listener is notified only after this, so it
 * can read ProfileEntity directly.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest extends ApiRequest {
    public ProfileRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    /**
     * Returns null for a null car object; a missing id becomes 0 through optInt, and the string
     * fields come from AppUtils.jsonOptString.
     */
    private CarInfoEntity parseCarInfo(JSONObject carJson){
        CarInfoEntity carInfo = null;

        if(carJson != null) {
            carInfo = new CarInfoEntity();
            carInfo.setmId(carJson.optInt("id"));
            carInfo.setmAvatarUrl(AppUtils.jsonOptString(carJson,"pic") );
            carInfo.setmCarBrand(AppUtils.jsonOptString(carJson,"brand"));
            carInfo.setmCarColor(AppUtils.jsonOptString(carJson,"color"));
            carInfo.setmCarType(AppUtils.jsonOptString(carJson,"model"));
            carInfo.setmPlateNumber(AppUtils.jsonOptString(carJson,"plate"));
        }

        return carInfo;
    }

    @Override
    protected void parseResponse(JSONObject json) {

        super.parseResponse(json);

        JSONObject profileJson = null;
        if(json != null) {
            // A JSONException from getInt or get is swallowed, which leaves the profile cleared
            // apart from any fields set before the throw.
            try {
                // A missing code gives -1, so the profile is cleared but not refilled.
                int result =  (json.has("code")) ? json.getInt("code") : -1;
                code = result;

                // The profile is cleared for every non-null reply, whatever its code, before any
                // new value is set.
                ProfileEntity.getInstance().setProfileEntityNull();

                // The saved user_account, when present and non-empty, becomes the phone number; a
                // mobile value in the profile replaces it on success.
                String account = SharedPrefs.readString(BaseApplication.getAppContext(), "user_account", null);
                if(account != null
                        && !account.equalsIgnoreCase("")) {
                    ProfileEntity.getInstance().setPhoneNumber(account);
                }


                if(result == 0) {
                    if(json.has("profile")){
                        profileJson= json.optJSONObject("profile");
                    }
                    if(profileJson != null) {
                        if (profileJson.has("name")){
                            ProfileEntity.getInstance().setCustomerName(AppUtils.jsonOptString(profileJson, "name"));
                        }
                        if (profileJson.has("mobile")){
                            ProfileEntity.getInstance().setPhoneNumber(AppUtils.jsonOptString(profileJson, "mobile"));
                        }
                        if (profileJson.has("cars")){
                            Object carObject = profileJson.get("cars");
                            // Only a single car given as a JSONObject is stored; cars as an array
                            // or any other type is ignored.
                            if(carObject instanceof JSONObject) {

                                JSONObject carJson = (JSONObject)carObject;
                                ProfileEntity.getInstance().editCar(parseCarInfo(carJson));

                            }
                        }
                    }
                    // The galmelio_profile_full flag is written true on any code-0 reply, even
                    // when profile is absent.
                    SharedPrefs.write(BaseApplication.getAppContext(), "galmelio_profile_full", true);
                }

            } catch (JSONException e) {}
        } else {
            FileLogger.getInstance().writeLogSync("/slapi/user/profile", "parserResult json is null");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/user/profile", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger logger = FileLogger.getInstance();
                logger.writeLogSync("/slapi/user/profile", " : result = " + response.toString());

            } catch (JSONException e) {
                handleFailure("/slapi/user/profile", "获取用户信息失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/user/profile", "获取用户信息失败，服务器无反馈对象");
        }
    }
}
