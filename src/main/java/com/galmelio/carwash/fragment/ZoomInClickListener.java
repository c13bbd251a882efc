/*
 * Zooms the wash map in by one step with animation on button tap; taps before the map exists are
 * ignored.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * 放大按钮事件处理器
 *
 */
class ZoomInClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    ZoomInClickListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.map != null) {
            fragment.map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }
}
