/*
 * Recenters the wash map on the user's location when the locate button is tapped, only once the
 * map exists and GpsManager reports a valid fix.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.galmelio.carwash.model.GpsManager;

/**
 * 处理重新定位按钮单击事件
 *
 */
class LocateClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    LocateClickListener(WashMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Otherwise the tap does nothing.
        if (fragment.map != null && GpsManager.getInstance().isGpsValid()) {
            fragment.moveToLocation();
        }
    }
}
