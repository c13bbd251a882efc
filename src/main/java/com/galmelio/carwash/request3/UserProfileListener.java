/*
 * Fetches the user profile and stores it in shared preferences. parseResponse reads code with a -1
 * default and, when code is 0, copies mobile, name, gender, age_group and uuid into their keys. A
 * null object is only logged. onResponse calls the parse, then notifyFinish, then logs the raw
 * reply, and sends null or non-JSON replies to handleFailure, so stored values are updated before
 * the listener hears that the request finished.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileListener extends ApiRequest {

    public UserProfileListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if (json != null) {
            try {
                // A missing code becomes -1, so a reply that carries a profile but no code writes
                // nothing.
                this.code = json.optInt("code",-1);
                if (this.code == 0) {
                    // Five keys are written only when code is 0 and profile is an object. A missing
                    // field is still written through jsonOptString.
                    if (json.opt("profile") instanceof JSONObject) {
                        // get cannot throw here, since the instanceof check already proved the key
                        // holds an object; the catch exists because get declares the checked
                        // JSONException.
                        JSONObject profile = (JSONObject) json.get("profile");
                        // user_account receives the mobile number; the name, gender and age keys
                        // are also written by ProfileModifyListener, so whichever reply is parsed
                        // last decides them.
                        SharedPrefs.write(BaseApplication.getAppContext(), "user_account",
                                AppUtils.jsonOptString(profile, "mobile"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "key_user_name",
                                AppUtils.jsonOptString(profile, "name"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "key_user_gender",
                                AppUtils.jsonOptString(profile, "gender"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "key_user_age",
                                AppUtils.jsonOptString(profile, "age_group"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "key_user_uuid",
                                AppUtils.jsonOptString(profile, "uuid"));
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            FileLogger.getInstance().writeLogSync("/slapi/third_party/api/user/profile","parserResult json is null");
        }
    }

    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/user/profile",error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/user/profile", " : result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/user/profile","获取用户信息失败，服务器返回对象不能转换成JSON "
                        + " result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/user/profile","获取用户信息失败，服务器无反馈对象");
        }
    }
}
