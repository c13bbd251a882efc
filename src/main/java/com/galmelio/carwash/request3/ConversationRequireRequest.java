/*
 * Handles the reply of the conversation require endpoint without keeping data of its own.
 * onResponse runs the parsed JSON object through the inherited parseResponse and then
 * notifyFinish. Either a null response or text that cannot become a JSON object gives
 * handleFailure the same message. Volley errors reach handleError along with the endpoint path.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationRequireRequest extends ApiRequest {

    public ConversationRequireRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/misc/im/conversation/require", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/misc/im/conversation/require", "联系客服失败");
            }
        } else {
            handleFailure("/slapi/misc/im/conversation/require", "联系客服失败");
        }
    }

}
