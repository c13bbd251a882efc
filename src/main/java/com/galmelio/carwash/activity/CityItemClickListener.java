package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.AdapterView;

import com.galmelio.carwash.entity.CityEntity;

/**
 * Opens the confirmation dialog for the tapped city, looking up the CityEntity in cityAdapter by
 * position; a null entry is skipped, so showConfirmDialog only receives a city.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final CityListActivity activity;

    CityItemClickListener(CityListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityEntity city = activity.cityAdapter.getItem(position);
        if (city != null) {
            activity.showConfirmDialog(city);
        }
    }
}
