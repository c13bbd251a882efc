/*
 * Reads the launch jump page settings from the reply and stores them in SharedPrefs. parseResponse
 * writes the id, jump URL, picture URL, display time and skip flag only when both URLs are
 * non-empty; otherwise the values stored earlier remain. onResponse then calls notifyFinish and
 * logs the raw reply. Null or non-JSON replies go to handleFailure.
 */
package com.galmelio.carwash.request3;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUpdater;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstJumpPageRequest extends ApiRequest {

    public FirstJumpPageRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
        if (jsonResult != null) {
            try {
                JSONObject jump_data = jsonResult.optJSONObject("jump_data");
                if (jump_data != null) {
                    String pic_url = jump_data.optString("pic_url");
                    String jump_url = jump_data.optString("jump_url");

                    if (!TextUtils.isEmpty(pic_url) && !TextUtils.isEmpty(jump_url)) {
                        // AppUtils.loadImageToImageView is called with a null view and zero sizes,
                        // and this happens before any preference is written.
                        AppUtils.loadImageToImageView(pic_url, null ,0, 0);

                        String version = AppUpdater.getInstance().getVersionName(BaseApplication.getAppContext());

                        SharedPrefs.write(BaseApplication.getAppContext(), "jump_id" , jump_data.optInt("id"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "jump_url" , jump_data.optString("jump_url"));
                        // The picture key carries the app version name. For example, if
                        // getVersionName returns "2.1", the key is "pic_url2.1", and a value
                        // stored under another version's key is not overwritten.
                        SharedPrefs.write(BaseApplication.getAppContext(), "pic_url"+version , pic_url);
                        // A missing keep_sec is stored as 0, and a missing is_allow_skip is stored
                        // as false.
                        SharedPrefs.write(BaseApplication.getAppContext(), "keep_sec" , jump_data.optInt("keep_sec"));
                        SharedPrefs.write(BaseApplication.getAppContext(), "is_allow_skip" , jump_data.optBoolean("is_allow_skip"));
                    }
                }
            } catch (Exception e) {
                FileLogger.getInstance().writeLogSync("/slapi/app/first_jump_page", "parserResult json is null");
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/app/first_jump_page", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/app/first_jump_page", " : result = " + o.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/app/first_jump_page", "获取开屏跳转页面数据失败，服务器返回对象不能转换成JSON  result = " + o.toString());
            }
        } else {
            handleFailure("/slapi/app/first_jump_page", "获取开屏跳转页面数据失败，服务器无反馈对象");
        }
    }

}
