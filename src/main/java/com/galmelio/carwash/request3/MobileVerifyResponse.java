/*
 * Reads the mobile-verify reply: it records the reply code and, when the profile carries an id,
 * saves that id in shared preferences under "galmelio_id". onResponse parses the raw string, runs
 * parseResponse, then notifyFinish and a log write. Null or unparseable replies go to
 * handleFailure.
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

public class MobileVerifyResponse extends ApiRequest {

    public MobileVerifyResponse(int method, RequestListener listener){
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null){
            // A missing or non-numeric code becomes -1.
            code = json.optInt("code", -1);
            JSONObject profile = json.optJSONObject("profile");
            if(profile != null) {
                String uuid_str = AppUtils.jsonOptString(profile, "id");
                // Only a non-null, non-empty id is written, so an empty id leaves the stored key
                // untouched.
                if (uuid_str != null && !uuid_str.equalsIgnoreCase("")) {
                    SharedPrefs.write(BaseApplication.getAppContext(),
                            "galmelio_id", uuid_str);
                }
            }

        } else {
            // From onResponse json is never null, because the JSONObject constructor either
            // returns an object or throws.
            FileLogger.getInstance().writeLogSync("/ws/auth/mobile-verify/",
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
                FileLogger.getInstance().writeLogSync("/ws/auth/mobile-verify/",
                        " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/ws/auth/mobile-verify/",
                        "登录失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/ws/auth/mobile-verify/","登录失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/ws/auth/mobile-verify/", error);
    }

}
