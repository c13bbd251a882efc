/*
 * Stores the profile returned by a profile change in shared preferences. parseResponse reads name,
 * gender and age_group from the profile object and writes each under its own key through
 * SharedPrefs with the application context. onResponse runs that parse before notifyFinish, so the
 * stored values are in place when the listener is told, and then logs the raw reply.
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

public class ProfileModifyListener extends ApiRequest {

	public ProfileModifyListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }

    @Override
	protected void parseResponse(JSONObject json) {
		super.parseResponse(json);
		// The keys are written whenever profile is an object, whatever code the reply carries; a
		// missing or non-object profile leaves the stored values untouched.
		if(json != null) {
			JSONObject profileObj = json.optJSONObject("profile");
			if (profileObj != null) {
				// 写入用户名
				String name = AppUtils.jsonOptString(profileObj, "name");
				// These keys match those written by UserProfileListener, so either reply
				// overwrites the same stored name, gender and age.
				SharedPrefs.write(BaseApplication.getAppContext(), "key_user_name", name);
				// 写入性别
				String gender = AppUtils.jsonOptString(profileObj, "gender");
				SharedPrefs.write(BaseApplication.getAppContext(), "key_user_gender", gender);
				// 写入年龄
				String ageGroup = AppUtils.jsonOptString(profileObj, "age_group");
				SharedPrefs.write(BaseApplication.getAppContext(), "key_user_age", ageGroup);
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
        handleError("/slapi/third_party/api/user/profile_modify",error);
    }

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			try {
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/user/profile_modify",":callback  result:" + response.toString());
			} catch (JSONException e) {
                handleFailure("/slapi/third_party/api/user/profile_modify","获取个人信息失败，无法解析结果为JSON result = "
                        + response.toString());
			}
		} else {
            handleFailure("/slapi/third_party/api/user/profile_modify","获取个人信息失败，服务器无反馈对象");
		}
	}
}
