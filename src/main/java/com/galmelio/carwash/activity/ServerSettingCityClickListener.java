/*
 * Only sets the shared static AppConstant.switch_city flag to true; the screen stays open and
 * nothing else changes here.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.AppConstant;

/**
 * 切换城市
 */
class ServerSettingCityClickListener implements View.OnClickListener {
    final ServerSettingActivity activity;

    ServerSettingCityClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppConstant.switch_city = true;
    }
}
