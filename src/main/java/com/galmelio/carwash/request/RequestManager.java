/*
 * Owns one Volley queue, created on first use, and starts API requests on it. Each data-carrying
 * startRequest overload checks connectivity, creates the queue if needed, resolves the URL for the
 * request type, builds the request through RequestFactory, gives it a 30 s no-retry policy and
 * queues it, or reports failure to the listener. destroy cancels and stops the queue and drops it,
 * so a later startRequest builds a fresh one. cancelAll and cancelRequest stop work but keep the
 * queue.
 */
package com.galmelio.carwash.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request2.RequestFactory;
import com.galmelio.carwash.utils.AppUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager extends ManagedComponent {
    /**
     * Null until the first startRequest and again after destroy; every startRequest overload
     * recreates it from the given Context when null.
     */
    private RequestQueue requestQueue = null;


    @Override
    public void destroy() {
        // Pending requests are cancelled before stop so their listeners are not called after
        // shutdown, and the field is nulled so the next startRequest builds a new queue.
        synchronized ("destroy") {
            if (requestQueue != null) {
                cancelAll();
                requestQueue.stop();
            }

            requestQueue = null;
        }
    }

    @Override
    public void init() {

    }

    /**
     * Starts a request with a JSON body. With no network and a non-null listener, the listener
     * gets a failure with a network-unavailable message and null is returned. Otherwise the built
     * request is returned, or null if the factory had none for the type.
     */
    public Request startRequest(
            Context context,
            int requestType, int method,
            JSONObject jsonBody,
            RequestListener listener
    ) {
        Request request = null;
        if (!(AppUtils.isNetworkValid(BaseApplication.getAppContext())) && listener != null) {
            listener.onRequestFinish(requestType, false, null, "网络连接不可用，请检查网络!");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            String urlBase = AppUtils.getRequestUrl(context, requestType);
            // The null argument is the form-parameter map; this overload sends only the JSON body.
            request = RequestFactory.getRequest(requestType, method, urlBase, null, jsonBody, listener);
            applyRetryPolicy(request);
            addOrReportFailure(request, requestType, listener);
        }
        return request;
    }

    /**
     * Same flow as the JSON overload, but sends form parameters and passes null for the JSON body.
     */
    public Request startRequest(
            Context context,
            int requestType, int method,
            Map<String, String> params,
            RequestListener listener
    ) {
        Request request = null;
        if (!(AppUtils.isNetworkValid(BaseApplication.getAppContext())) && listener != null) {
            listener.onRequestFinish(requestType, false, null, "网络连接不可用，请检查网络!");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            String urlBase = AppUtils.getRequestUrl(context, requestType);
            request = RequestFactory.getRequest(requestType, method, urlBase,
                    params, null, listener);
            applyRetryPolicy(request);
            addOrReportFailure(request, requestType, listener);
        }
        return request;
    }


    /**
     * Upload variant: forwards the file field name, the file paths, the JSON body and the form
     * parameters to the factory's multipart builder, then follows the same retry and queueing
     * steps.
     */
    public Request startRequest(
            Context context,
            int requestType, int method,
            String fieldName, ArrayList<String> filePaths,
            JSONObject jsonBody, Map<String, String> params,
            RequestListener listener
    ) {
        Request request = null;
        if (!(AppUtils.isNetworkValid(BaseApplication.getAppContext())) && listener != null) {
            listener.onRequestFinish(requestType, false, null, "网络连接不可用，请检查网络!");
        } else {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            String urlBase = AppUtils.getRequestUrl(context, requestType);
            request = RequestFactory.getRequest(requestType, method, fieldName,
                    filePaths, urlBase,
                    jsonBody, params, listener);
            applyRetryPolicy(request);
            addOrReportFailure(request, requestType, listener);
        }
        return request;
    }


    /**
     * Queues an already built request as is, with no retry policy applied. When there is no
     * network it is silently dropped, and no listener is told.
     */
    public void startRequest(Context context, Request request) {
        if (AppUtils.isNetworkValid(BaseApplication.getAppContext())) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            if (request != null) {
                requestQueue.add(request);
            }
        }
    }


    /**
     * The factory has no request for an unknown id: the listener then gets the failure a failed
     * request reports, instead of the queue being handed null.
     */
    private void addOrReportFailure(Request request, int requestType, RequestListener listener) {
        if (request != null) {
            requestQueue.add(request);
        } else if (listener != null) {
            listener.onRequestFinish(requestType, false, null, "服务出错!");
        }
    }

    // 30 s timeout, no retries
    private Request applyRetryPolicy(Request request) {
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(30000,
                    0,
                    1.0F);
            request.setRetryPolicy(retryPolicy);
        }
        return request;
    }


    /**
     * Cancelling through the request itself works whether or not the queue still exists.
     */
    public void cancelRequest(Request request) {
        if (request != null) {
            request.cancel();
        }
    }


    /**
     * Does nothing before the first request or after destroy, when there is no queue.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new AcceptAllRequestFilter(this));
        }
    }
}
