/*
 * Asks /slapi/third_party/api/order/without_rating for an order still awaiting a rating and
 * exposes its id as orderId once the listener is notified. Parsing follows the base flow; a null
 * or non-JSON body goes to handleFailure and a network error to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnratedOrderRequest extends ApiRequest {

    public int orderId = 0;

    public UnratedOrderRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);


        if (json != null) {
            // optInt leaves orderId at 0 when orderid is missing or not numeric, so a reply
            // without one reads as 0.
            orderId = json.optInt("orderid");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/order/without_rating", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger.getInstance().writeLogSync(
                        "/slapi/third_party/api/order/without_rating",
                        ":callback  result:" + response.toString());

            } catch (JSONException e) {
                // The failure message here is just a space followed by the raw body.
                handleFailure("/slapi/third_party/api/order/without_rating",
                        " " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/order/without_rating", "");
        }
    }
}
