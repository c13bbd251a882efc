/*
 * Reads whether an order has been paid: parseResponse copies result and desc from the reply, and
 * callers read those public fields after notifyFinish. onResponse turns the text into JSON first.
 * Null or non-JSON replies go to handleFailure and transport errors go to handleError, which
 * leaves result at 0 and desc null.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatusRequest extends ApiRequest {

    public String desc;
    public int result;

    public PayStatusRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            // result is 0 and desc an empty string when their keys are missing. This class does
            // not assign code.
            result = object.optInt("result");
            desc = object.optString("desc");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/order_ispayed", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response.toString());
                parseResponse(object);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/order/order_ispayed", " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/order/order_ispayed", "获取支付的状态失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/order_ispayed", "获取支付的状态失败，服务器无反馈对象");
        }
    }
}
