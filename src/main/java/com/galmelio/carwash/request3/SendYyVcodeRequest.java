/*
 * Routes the outcome of the send_yy verification endpoint without storing reply fields. A response
 * that parses as a JSON object goes through the inherited parseResponse and then notifyFinish. A
 * null response or text that is not a JSON object gets the same fixed message through
 * handleFailure, and Volley errors go to handleError with the endpoint path.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SendYyVcodeRequest extends ApiRequest {

    public SendYyVcodeRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/third_party/api/vcode/send_yy", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/vcode/send_yy", "获取数据失败");
            }
        } else {
            handleFailure("/slapi/third_party/api/vcode/send_yy", "获取数据失败");
        }
    }

}
