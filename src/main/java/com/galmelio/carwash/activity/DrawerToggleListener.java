/*
 * Handles the main screen's menu button: a logged-out user is sent to login. Otherwise the left
 * menu is refreshed from the account, name and uuid stored in shared preferences, and the left
 * drawer opens.
 */
package com.galmelio.carwash.activity;

import android.view.Gravity;
import android.view.View;

import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;

class DrawerToggleListener implements View.OnClickListener {

    final MainActivity activity;

    DrawerToggleListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!AppUtils.isLogin(activity)) {
            activity.goToLogin();
        } else {
            // When a key is absent, the account defaults to null while name and uuid default to
            // empty strings.
            String account = SharedPrefs.readString(activity, "user_account", null);
            String userName = SharedPrefs.readString(activity, "key_user_name", "");
            String userUuid = SharedPrefs.readString(activity, "key_user_uuid", "");
            activity.mLeftMenu.resfreshView(account, userName, userUuid);
            activity.drawerLayout.openDrawer(Gravity.LEFT);
        }

    }

}
