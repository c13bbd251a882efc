/*
 * Wraps a request id and listener in ApiRequest without overriding any of its response handling.
 */
package com.galmelio.carwash.request3;

import com.galmelio.carwash.listener.RequestListener;

public class DefaultRequestListener extends ApiRequest {

    public DefaultRequestListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }
}
