/*
 * Volley request filter that ImageManager passes to RequestQueue.cancelAll; a request is cancelled
 * only when apply returns true, and this apply returns false for every request.
 */
package com.galmelio.carwash.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class RequestCancelFilter implements RequestQueue.RequestFilter {
    final ImageManager manager;

    RequestCancelFilter(ImageManager imageManager) {
        manager = imageManager;
    }

    @Override
    public boolean apply(Request<?> request) {
        return false;
    }
}
