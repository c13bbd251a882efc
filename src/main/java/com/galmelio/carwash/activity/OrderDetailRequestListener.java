/*
 * Sends the order detail request built from buildOrderParams(3) through a RequestManager. The
 * manager is created on the first click and kept in activity.orderRequest for later clicks, and
 * the activity is passed as both context and last argument.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.request.RequestManager;

class OrderDetailRequestListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailRequestListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null == activity.orderRequest) {
            activity.orderRequest = new RequestManager();
        }
        activity.orderRequest.startRequest(activity, 56,
                0, activity.buildOrderParams(3), activity);
    }
}
