package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Opens the server settings screen from the city list through
 * ServerSettingActivity.goServerSettingActivity, without finishing the city list.
 */
class CityListSettingsClickListener implements View.OnClickListener {
    private final CityListActivity activity;

    CityListSettingsClickListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServerSettingActivity.goServerSettingActivity(activity);
    }

}
