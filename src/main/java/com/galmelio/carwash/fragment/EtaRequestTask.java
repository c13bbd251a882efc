/*
 * Refreshes the wash ETA for the current map center on WashMapFragment. It cancels any queued
 * etaRefresher run, then stops early with a local status entity when the network or GPS is
 * unavailable. Otherwise it recenters on a fresh GPS fix, reverse-geocodes the center and asks
 * EtaOrderRequester for an ETA for the selected value-added type.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.services.EtaOrderRequester;
import com.galmelio.carwash.utils.AppUtils;

/**
 * ETA请求任务
 *
 */
class EtaRequestTask implements Runnable {
    final WashMapFragment fragment;

    EtaRequestTask(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    public void run() {
        // Does nothing while the loading layer is visible or the fragment is detached from its
        // activity.
        if ((fragment.loadingLayer == null || fragment.loadingLayer.getVisibility() != View.VISIBLE) && fragment.getActivity() != null) {
            // Removes pending refreshes so this run is not followed by a queued duplicate.
            fragment.handler.removeCallbacks(fragment.etaRefresher);
            fragment.showWindows(null);
            // Captured before any camera animation below, so geocoding and the ETA request use the
            // center as it was when the task started.
            LatLng pointCenter = fragment.getCenterPoint();
            WashETAEntity tempEntity;
            if (!AppUtils.isNetworkValid(fragment.getActivity())) {
                fragment.hideEtaWindow();
                tempEntity = new WashETAEntity();
                // Local codes: -998 for no network here, -999 for GPS still searching below; both
                // are shown in the ETA window instead of a server reply.
                tempEntity.setStatus(-998);
                tempEntity.setMsg("网络不给力");
                fragment.etaEntity = tempEntity;
                fragment.showEtaWindow();
                return;
            }
            if (!GpsManager.getInstance().isGpsValid()) {
                // Order placement stays blocked until GPS is valid.
                fragment.setWashButtonEnabled(false);
                fragment.hideEtaWindow();
                tempEntity = new WashETAEntity();
                tempEntity.setStatus(-999);
                tempEntity.setMsg("GPS信号搜索中");
                fragment.etaEntity = tempEntity;
                fragment.showEtaWindow();
                return;
            }
            // locationReady is a one-shot flag: the first run after a fix animates to the GPS
            // point at the current zoom, then clears it.
            if (fragment.locationReady) {
                LatLng gpsPoint = new LatLng(fragment.latitude, fragment.longitude);
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(gpsPoint, fragment.map.getCameraPosition().zoom));
                fragment.locationReady = false;
            } else if (fragment.loadingLayer != null) {
                fragment.loadingLayer.setVisibility(View.INVISIBLE);
            }
            fragment.reverseGeocode(pointCenter);
            // The requester is created lazily and reused on later runs.
            if (fragment.washService == null) {
                fragment.washService = new EtaOrderRequester(fragment);
            }
            int currentValueadd = fragment.getIntAt(fragment.valueaddTypes, fragment.selectedIndex);
            fragment.washService.requestEtaVerify(pointCenter, currentValueadd);
        }
    }
}
