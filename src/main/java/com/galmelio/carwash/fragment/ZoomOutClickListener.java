/*
 * Zooms the wash map out by one step with animation on button tap; taps before the map exists are
 * ignored.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * 缩小按钮事件处理器
 *
 */
class ZoomOutClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    ZoomOutClickListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.map != null) {
            fragment.map.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }
}
