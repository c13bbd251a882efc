/*
 * Opens the add-server dialog through the activity's showAddServerDialog; the click itself changes
 * no state.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class ServerSettingRefreshClickListener implements View.OnClickListener {
    final ServerSettingActivity activity;

    ServerSettingRefreshClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddServerDialog();
    }
}
