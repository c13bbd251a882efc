/*
 * Reads the reply to a payment call into code, message and a finished flag, which callers check
 * through the public fields and getFinishState after notifyFinish. onResponse parses the reply
 * text and passes it to parseResponse before notifying and logging. Null or non-JSON replies go to
 * handleFailure and transport errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayRequest extends ApiRequest {
    public String message = "";
    private Boolean finished = false;

    public OrderPayRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            // When AppConstant.DEBUG is set, the whole reply is printed to standard output.
            if (AppConstant.DEBUG) {
                System.out.println(object.toString());
            }
            try {
                // code is 0 when absent. "finished" is false when absent or not a boolean, so a
                // reply without it reads as unfinished.
                code = object.optInt("code", 0);
                message = AppUtils.jsonOptString(object, "message");
                finished = object.optBoolean("finished");
            } catch (Exception e) {
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/add", " : parserResult   Exception= " + e.toString());
            }
        }
    }

    /**
     * Unboxes the stored flag, which starts false and is replaced only by parseResponse.
     */
    public boolean getFinishState() {
        return finished;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/order/pay", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                // JSONException can only come from this constructor, so a reply that is not a JSON
                // object skips notifyFinish and goes to handleFailure.
                JSONObject object = new JSONObject(response.toString());
                parseResponse(object);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/order/pay", " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/order/pay", "支付提交失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/order/pay", "支付提交失败，服务器无反馈对象");
        }
    }
}
