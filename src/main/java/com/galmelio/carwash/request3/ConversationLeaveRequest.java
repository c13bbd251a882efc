/*
 * Routes the leave-conversation endpoint's outcome without storing any reply fields. A response
 * that parses as a JSON object goes through the inherited parseResponse and then notifyFinish. A
 * null response or non-JSON text triggers handleFailure with one fixed message, and transport
 * errors go to handleError with the endpoint path.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationLeaveRequest extends ApiRequest {

    public ConversationLeaveRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/misc/im/conversation/leave", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/misc/im/conversation/leave", "客服系统离开失败");
            }
        } else {
            handleFailure("/slapi/misc/im/conversation/leave", "客服系统离开失败");
        }
    }

}
