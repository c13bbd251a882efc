/*
 * Reads whether a free coupon was granted. parseResponse sets the inherited code and the free flag
 * from the JSON reply. onResponse calls notifyFinish after parsing, so isGetFree already reflects
 * that reply, and it then logs the raw text. Null or non-JSON replies go to handleFailure with a
 * message.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCouponRequest extends ApiRequest {

    public FreeCouponRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
        if (jsonResult != null) {
            code = jsonResult.optInt("code");
            free = jsonResult.optBoolean("getfree");
        }
    }

    /**
     * Stays false until a non-null reply is parsed, and is also false when "getfree" is absent.
     */
    private boolean free;

    public boolean isGetFree() {
        return free;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/page/freecoupon", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/page/freecoupon", ":callback  result:" + o.toString());
            } catch (JSONException e) {
                handleFailure("/page/freecoupon", "抽取洗车券失败，无法解析结果为JSON result = " + o.toString());
            }
        } else {
            handleFailure("/page/freecoupon", "抽取洗车券失败，服务器无反馈对象");
        }
    }

}
