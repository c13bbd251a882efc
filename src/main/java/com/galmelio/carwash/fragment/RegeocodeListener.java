/*
 * Receives reverse-geocode results for the map center, stores the formatted address in poiName and
 * shows it as the title of the hosting MainActivity or MapActivity. Forward geocode results are
 * ignored.
 */
package com.galmelio.carwash.fragment;

import android.text.TextUtils;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.activity.MapActivity;

/**
 * 逆地理搜索监听器——用搜索到的地址更新标题
 *
 */
class RegeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    final WashMapFragment fragment;

    RegeocodeListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult resp, int rCode) {
        // 无任何操作
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 0 with a non-null formatted address is handled; any other result leaves
        // poiName and the title unchanged.
        if (rCode == 0 && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
            try {
                fragment.poiName = result.getRegeocodeAddress().getFormatAddress();
                if (TextUtils.isEmpty(fragment.poiName)) {
                    fragment.poiName = "";
                }

                // Other host activities keep their title, though poiName is still updated.
                // Exceptions during the update are swallowed.
                if (fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.getActivity()).setTitle(fragment.poiName, true);
                } else if (fragment.getActivity() instanceof MapActivity) {
                    ((MapActivity) fragment.getActivity()).setTitle(fragment.poiName);
                }
            } catch (Exception ex) {
            }
        }
    }
}
