/*
 * Runnable that animates the map to the fixed zoom level given at construction.
 */
package com.galmelio.carwash.fragment;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * 动画平滑缩放
 *
 */
class ZoomToTask implements Runnable {
    final WashMapFragment fragment;
    final float zoom;

    ZoomToTask(WashMapFragment washMapFragment, float zoom) {
        this.fragment = washMapFragment;
        this.zoom = zoom;
    }

    @Override
    public void run() {
        // map is not checked here, so it must be non-null when the task runs.
        fragment.map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }
}
