/*
 * Reports the outcome of the launch jump page statistics endpoint without keeping any reply data.
 * Having no parseResponse override, it lets the inherited one handle the parsed JSON object, then
 * calls notifyFinish and logs the raw reply. Null or non-JSON replies go to handleFailure, and
 * Volley errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstJumpStatisRequest extends ApiRequest {

    public FirstJumpStatisRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/app/first_jump_statis", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/app/first_jump_statis", " : result = " + o.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/app/first_jump_statis", "获取开屏跳转页面次数失败，服务器返回对象不能转换成JSON  result = " + o.toString());
            }
        } else {
            handleFailure("/slapi/app/first_jump_statis", "获取开屏跳转页面次数失败，服务器无反馈对象");
        }
    }

}
