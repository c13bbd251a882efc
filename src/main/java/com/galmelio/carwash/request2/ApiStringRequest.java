/*
 * Form-parameter request built on FormRequest, which takes its URL and method in swapped order.
 */
package com.galmelio.carwash.request2;

import com.galmelio.carwash.request3.ApiRequest;

import java.util.Map;

public class ApiStringRequest extends FormRequest {

    public ApiStringRequest(int method, String url, Map<String, String> params, ApiRequest listener) {
        // FormRequest expects the URL first, so the arguments are reordered here.
        super(url, method, params, listener);
    }

}
