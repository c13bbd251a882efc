/*
 * Binds a coupon through /slapi/coupon/bind and reports only the server's result. onResponse
 * parses the body to JSON, parseResponse sets code, message and prompt, and notifyFinish hands the
 * request to the listener, after which the raw body is logged. A null or non-JSON body goes to
 * handleFailure and a network error to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCouponRequest extends ApiRequest {

    public BindCouponRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if (json != null) {
            // Reads code exactly as the base parser did, so a missing key still gives 0.
            code = json.optInt("code");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/coupon/bind", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger.getInstance()
                        .writeLogSync("/slapi/coupon/bind", ":callback  result:" + response.toString());

            } catch (JSONException e) {
                handleFailure("/slapi/coupon/bind", "绑定洗车券失败，无法解析结果为JSON result = " + response.toString());
            }
        }
        else {
            handleFailure("/slapi/coupon/bind", "绑定洗车券失败，服务器无反馈对象");
        }
    }
}
