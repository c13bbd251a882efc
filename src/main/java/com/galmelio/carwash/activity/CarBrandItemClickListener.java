package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Handles a tap on the brand list by storing the tapped JSON object's "name" in lastLetter and
 * passing the object to showSeries; a null adapter or null item leaves the tap with no effect.
 */
class CarBrandItemClickListener implements AdapterView.OnItemClickListener {
    private final CarSeriesSelectActivity activity;

    CarBrandItemClickListener(CarSeriesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.brandAdapter != null) {
            JSONObject object = (JSONObject) activity.brandAdapter.getItem(position);
            if (object != null) {
                // optString yields an empty string when "name" is absent, and
                // CarSeriesItemClickListener ignores series taps while lastLetter is empty.
                activity.lastLetter = object.optString("name");
                activity.showSeries(object);
            }
        }
    }
}
