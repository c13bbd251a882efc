/*
 * Form request that passes its parameter map to setParams without signing or changing it.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.Map;

public class SimpleParamsRequest extends BaseStringRequest {
    public SimpleParamsRequest(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, listener);
        setParams(params);
    }
}
