/*
 * Volley JSON API request that forwards either form parameters or a JSON object, together with the
 * method, URL and ApiRequest listener, unchanged to BaseJsonRequest.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.Map;

import org.json.JSONObject;

public class ApiJsonRequest extends BaseJsonRequest {

    public ApiJsonRequest(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, params, listener);
    }

    public ApiJsonRequest(int method, String url, JSONObject jsonParams, ApiRequest listener) {
        super(method, url, jsonParams, listener);
    }
}
