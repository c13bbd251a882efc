/*
 * JSON-body API request that passes its method, URL, JSON object and listener straight to
 * BaseJsonRequest.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import org.json.JSONObject;

public class ApiJsonRequestV2 extends BaseJsonRequest {

    public ApiJsonRequestV2(int method, String url, JSONObject jsonParams, ApiRequest listener) {
        super(method, url, jsonParams, listener);
    }
}
