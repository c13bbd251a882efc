/*
 * Returns the coordinates of a tapped search result. The row's PoiItem supplies latitude and
 * longitude, which go back as extras with RESULT_OK before the search screen closes.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * 点击搜索结果中的某个选项的回调
 */
class PoiSearchItemClickListener implements AdapterView.OnItemClickListener {
    final PoiSearchActivity activity;

    PoiSearchItemClickListener(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        // While poiItems is null, a tap does nothing, and the screen stays open.
        if (activity.poiItems != null) {
            // The row's item comes from the list's adapter, which may still show an earlier
            // search after one that found nothing.
            PoiItem poiItem = (PoiItem) parent.getItemAtPosition(position);
            LatLonPoint llp = poiItem.getLatLonPoint();
            Double latitude = llp.getLatitude();
            Double longitude = llp.getLongitude();
            // The intent names MainActivity, but as a result intent it only carries the two extras
            // back to the activity that started this one.
            i = new Intent(activity, MainActivity.class);
            i.putExtra("poi_Longitude", longitude);
            i.putExtra("poi_Latitude", latitude);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
