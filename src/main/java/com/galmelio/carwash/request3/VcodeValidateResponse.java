/*
 * Reads the verification-code reply, records its code, and copies profile fields into shared
 * preferences: the id under "galmelio_id", then the name, gender, age group and uuid under their
 * own keys. onResponse parses the raw string, runs parseResponse, then notifyFinish and a log
 * write, so the stored values are in place before completion is reported. Null or unparseable
 * replies go to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码验证
 */
public class VcodeValidateResponse extends ApiRequest {

    public VcodeValidateResponse(int method, RequestListener listener){
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null){
            // A missing or non-numeric code becomes -1, and the profile fields are still saved
            // whatever the code is.
            code = json.optInt("code", -1);
            JSONObject profile = json.optJSONObject("profile");
            if(profile != null) {
                String uuid_str = AppUtils.jsonOptString(profile, "id");
                // The id is written only when it is non-null and non-empty, so an empty id leaves
                // "galmelio_id" untouched.
                if (uuid_str != null && !uuid_str.equalsIgnoreCase("")) {
                    SharedPrefs.write(BaseApplication.getAppContext(),
                            "galmelio_id", uuid_str);
                }

                String user_name = AppUtils.jsonOptString(profile,"name");
                // The name is checked only for null, so an empty name is still written.
                if (user_name != null) {
                    SharedPrefs.write(BaseApplication.getAppContext(),
                            "key_user_name", user_name);
                }
                // Gender, age group and uuid are written without any check, whatever jsonOptString
                // returns for them.
                String user_gender = AppUtils.jsonOptString(profile,"gender");
                SharedPrefs.write(BaseApplication.getAppContext(),
                        "key_user_gender", user_gender);

                String user_age = AppUtils.jsonOptString(profile, "age_group");
                SharedPrefs.write(BaseApplication.getAppContext(),
                        "key_user_age", user_age);

                String wl_uuid_str = AppUtils.jsonOptString(profile, "uuid");
                SharedPrefs.write(BaseApplication.getAppContext(),
                        "key_user_uuid", wl_uuid_str);
            }

        } else {
            // onResponse never reaches this branch, because it only passes an object built by the
            // JSONObject constructor.
            FileLogger.getInstance().writeLogSync("/slapi/third_party/api/vcode/validate",
                    " : Result json is NULL");
        }
    }

    @Override
    public void onResponse(Object response) {
        if(response != null){
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/vcode/validate",
                        " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/vcode/validate",
                        "登录失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/vcode/validate","登录失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/vcode/validate", error);
    }

}
