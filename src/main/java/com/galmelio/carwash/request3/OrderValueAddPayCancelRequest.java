/*
 * Handles the reply to cancelling a value-added payment, where only the numeric code is kept.
 * onResponse converts the reply text to JSON, sets code through parseResponse, then notifies the
 * listener and logs. Null or non-JSON replies go to handleFailure and transport errors go to
 * handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderValueAddPayCancelRequest extends ApiRequest {

    public OrderValueAddPayCancelRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        // onResponse calls this only with an object it has just built. code is -1 when the key is
        // missing or not numeric.
        code = object.optInt("code", -1);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/order_valueadd_pay_cancel", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response.toString());
                parseResponse(jobj);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/order/order_valueadd_pay_cancel", " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/order/order_valueadd_pay_cancel", "取消追加支付失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/order_valueadd_pay_cancel", "取消追加支付失败，服务器无反馈对象");
        }
    }
}
