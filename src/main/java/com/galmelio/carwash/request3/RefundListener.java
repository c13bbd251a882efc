/*
 * Records whether a refund request succeeded. parseResponse sets code, defaulting to -1 when it is
 * absent, and marks success only for code 0. onResponse then calls notifyFinish and logs the
 * reply, while null or non-JSON replies go to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundListener extends ApiRequest {
    /**
     * Starts false, so a reply that fails to parse leaves it false.
     */
    private Boolean success = false;

    public RefundListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if (json != null) {
            // The -1 default makes a reply without code count as a failure, e.g. {} gives code -1
            // and success false.
            this.code = json.optInt("code", -1);
            this.success = this.code == 0;
        }
    }

    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/refund",error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/order/refund", " : mResult = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/order/refund", "退款失败，服务器返回对象不能转换成JSON " + " result = " + response.toString());
            }

        } else {
            handleFailure("/slapi/order/refund", "退款失败，服务器无反馈对象");
        }
    }
}
