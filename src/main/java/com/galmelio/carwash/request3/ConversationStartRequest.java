/*
 * Reads a token, a conversation status and a group id from the conversation start reply.
 * onResponse parses the text and fills these public fields before calling notifyFinish. A null or
 * non-JSON response goes to handleFailure with a fixed message, and Volley errors go to
 * handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationStartRequest extends ApiRequest {
    /**
     * When their keys are absent, token and groupId become empty strings and convStatus becomes 0.
     * All three keep their earlier values when the parsed reply is null.
     */
    public String token;
    public int convStatus;
    public String groupId;

    public ConversationStartRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);
        if (jsonResult != null) {
            token = jsonResult.optString("token");
            convStatus = jsonResult.optInt("conv_status");
            groupId = jsonResult.optString("group_id");
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/misc/im/conversation/start", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/misc/im/conversation/start", "返回失败");
            }
        } else {
            handleFailure("/slapi/misc/im/conversation/start", "返回失败");
        }
    }

}
