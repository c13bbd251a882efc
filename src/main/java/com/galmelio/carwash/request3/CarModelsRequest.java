/*
 * Fetches car models from /slapi/user/car/models and keeps the whole reply as responseJson for the
 * caller to read once notifyFinish fires. Unlike the other requests here, it writes no success log
 * and uses one failure message for both a null and a non-JSON body.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModelsRequest extends ApiRequest {

    public JSONObject responseJson = null;


    public CarModelsRequest(int requestType, RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);

        if(json != null) {
            responseJson = json;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/user/car/models", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json;
                Class respClass = response.getClass();
                Class JSONClass = JSONObject.class;

                // Uses the response as-is only when its class is exactly JSONObject; any other
                // type, subclasses included, is rebuilt from its toString.
                if(JSONClass.equals(respClass)) {
                    json = (JSONObject)response;
                } else {
                    json = new JSONObject(response.toString());
                }

                parseResponse(json);
                notifyFinish();

            } catch (JSONException e) {
                handleFailure("/slapi/user/car/models", "获取车型列表失败！");
            }
        }
        else {
            handleFailure("/slapi/user/car/models", "获取车型列表失败！");
        }
    }
}
