/*
 * Passes the method, URL, string parameter map and listener unchanged to BaseJsonRequest, adding
 * nothing.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.Map;

public class MapRequestQ extends BaseJsonRequest {

    public MapRequestQ(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, params, listener);
    }
}
