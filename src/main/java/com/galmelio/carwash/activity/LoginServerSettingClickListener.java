package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Opens the server settings screen from the login screen through
 * ServerSettingActivity.goServerSettingActivity, leaving the login screen open.
 */
class LoginServerSettingClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginServerSettingClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServerSettingActivity.goServerSettingActivity(activity);
    }
}
