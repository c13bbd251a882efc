/*
 * Passes the method, URL, JSON body and listener unchanged to BaseJsonRequest and adds no
 * behaviour.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import org.json.JSONObject;

public class JsonRequestP extends BaseJsonRequest {

    public JsonRequestP(int method, String url, JSONObject jsonRequest, ApiRequest listener) {
        super(method, url, jsonRequest, listener);
    }
}
