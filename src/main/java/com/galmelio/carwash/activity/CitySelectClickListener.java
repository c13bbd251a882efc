package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CityEntity;
import com.galmelio.carwash.model.CityCache;

/**
 * Commits the city shown in the confirmation dialog. It dismisses the dialog, caches the city
 * through CityCache with the flag true, starts HelpActivity and finishes the city list.
 */
class CitySelectClickListener implements View.OnClickListener {
    private final CityListActivity activity;
    /**
     * The city is fixed at construction, so each dialog needs its own listener bound to the city
     * it shows.
     */
    private final CityEntity city;

    CitySelectClickListener(CityListActivity activity, CityEntity city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }

        CityCache.getInstance().cacheCity(city, true);

        Intent intent = new Intent(BaseApplication.getAppContext(), HelpActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
