/*
 * Keeps no reply data of its own and only routes the close-conversation endpoint's outcome.
 * onResponse passes the parsed JSON object to the inherited parseResponse and then calls
 * notifyFinish. When the response is null or not a JSON object, it reports the same fixed message
 * through handleFailure. Volley errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationCloseRequest extends ApiRequest {

    public ConversationCloseRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/misc/im/conversation/close", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/misc/im/conversation/close", "客服系统关闭失败");
            }
        } else {
            handleFailure("/slapi/misc/im/conversation/close", "客服系统关闭失败");
        }
    }

}
