/*
 * Form-parameter API request that passes its method, URL, map and listener unchanged to
 * BaseJsonRequest.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.Map;

public class ApiMapRequestV6 extends BaseJsonRequest {
    public ApiMapRequestV6(int method, String url, Map<String, String> params, ApiRequest listener) {
        super(method, url, params, listener);
    }
}
