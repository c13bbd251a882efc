package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Completes series selection when a row is tapped. The activity returns RESULT_OK with the brand
 * held in lastLetter, the tapped series string, and the adapter's row id as "car_modelid", then
 * finishes.
 */
class CarSeriesItemClickListener implements AdapterView.OnItemClickListener {
    private final CarSeriesSelectActivity activity;

    CarSeriesItemClickListener(CarSeriesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.seriesAdapter != null) {
            String series = activity.seriesAdapter.getSeriesStringItem(position);
            // Brand and series must both be non-null and non-empty; otherwise the tap is ignored
            // and the screen stays open with no result set.
            if (activity.lastLetter != null && !activity.lastLetter.equalsIgnoreCase("") &&
                    series != null && !series.equalsIgnoreCase("")) {
                Intent intent = new Intent();
                intent.putExtra("car_brand", activity.lastLetter);
                intent.putExtra("car_series", series);
                intent.putExtra("car_modelid", new Long(activity.seriesAdapter.getItemId(position)));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
