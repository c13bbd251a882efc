/*
 * Callback that reports a finished request's type, success flag, request object and message.
 */
package com.galmelio.carwash.listener;

import com.galmelio.carwash.request3.ApiRequest;

public interface RequestListener {
    public void onRequestFinish(int requestType, boolean success, ApiRequest request, String info);
}
