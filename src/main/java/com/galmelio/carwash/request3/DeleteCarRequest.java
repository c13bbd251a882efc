/*
 * Deletes a car through /slapi/third_party/api/car/delete and passes only the result code, message
 * and prompt back to the listener. The flow matches the other requests: JSON conversion in
 * onResponse, parsing, notifyFinish, then a log of the raw body. Unusable bodies go to
 * handleFailure and network errors to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCarRequest extends ApiRequest {

    public DeleteCarRequest(int requestType, RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);

        if(json != null) {
            try {
                // A missing code gives -1; a code that getInt can't read as an int throws, and the
                // empty catch leaves the value the base parser set.
                code = (json.has("code")) ? json.getInt("code") : -1;
            } catch (JSONException e) {}
        } else {
            FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/delete", "parserResult json is null");
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/car/delete", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger logger = FileLogger.getInstance();
                logger.writeLogSync("/slapi/third_party/api/car/delete", " : result = " + response.toString());

            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/car/delete", "获取信息失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/car/delete", "获取信息失败，服务器无反馈对象");
        }
    }
}
