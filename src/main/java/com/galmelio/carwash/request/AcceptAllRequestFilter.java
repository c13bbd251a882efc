/*
 * Volley request filter whose apply returns true for every request, so RequestManager.cancelAll
 * cancels everything in the queue.
 */
package com.galmelio.carwash.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class AcceptAllRequestFilter implements
        RequestQueue.RequestFilter {
    final RequestManager manager;

    AcceptAllRequestFilter(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
