/*
 * Reads the verification check outcome and code from the reply. parseResponse sets verifyResult
 * and the inherited code, and onResponse calls notifyFinish only after that, so
 * getVerifyCodeResult already holds the new value. The raw reply is then logged. Null or non-JSON
 * replies go to handleFailure with a message.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends ApiRequest {

    public VerifyCodeRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    /**
     * Stays false until a parsed reply has "result" set to true; a missing key also yields false.
     */
    private boolean verifyResult = false;

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
        if (jsonResult != null) {
            verifyResult = jsonResult.optBoolean("result");
            // A missing "code" yields -1, and a null JSON reply leaves both fields unchanged and
            // only writes a log line.
            code = jsonResult.optInt("code", -1);
        } else {
            FileLogger.getInstance().writeLogSync("/ws/auth/request-verifycode/", " : Result json is NULL");
        }
    }

    public boolean getVerifyCodeResult() {
        return verifyResult;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/ws/auth/request-verifycode/", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/ws/auth/request-verifycode/", " : Result = " + o.toString());
            } catch (JSONException e) {
                handleFailure("/ws/auth/request-verifycode/", "获取验证码失败，服务器返回对象不能转换成JSON  result = " + o.toString());
            }
        } else {
            handleFailure("/ws/auth/request-verifycode/", "获取验证码失败，服务器无反馈对象");
        }
    }

}
