/*
 * Checks an activation code against /app/activate. The shared ApiRequest parser fills code,
 * message and prompt, and this class then turns the code into a yes/no result that the listener
 * reads through getActiveCodeCheckResult after notifyFinish. Network errors and unparseable or
 * null bodies go to the base error paths instead, which leave the result at false.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCodeRequest extends ApiRequest {

    private Boolean activeCodeCheckResult = false;

    public ActivateCodeRequest(int requestType, RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);

        if(json != null) {
            // Re-reads code with -1 as the default, so a body without a code key counts as failed
            // rather than as the 0 that the base parser's optInt would give.
            code = json.optInt("code", -1);
            activeCodeCheckResult = (code == 0);
        }
    }

    public boolean getActiveCodeCheckResult() {
        return activeCodeCheckResult;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/app/activate", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());

                parseResponse(json);
                notifyFinish();

                FileLogger logger = FileLogger.getInstance();
                logger.writeLogSync("/app/activate", " : mResult = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/app/activate", "激活码验证失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        }
        else {
            handleFailure("/app/activate", "激活码验证失败，服务器无反馈对象");
        }
    }
}
