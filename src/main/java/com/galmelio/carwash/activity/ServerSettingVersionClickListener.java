/*
 * Shows a toast with the build channel and the app's version code, separated by a comma, when the
 * version item is clicked.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * 版本
 */
class ServerSettingVersionClickListener implements View.OnClickListener {
    final ServerSettingActivity activity;

    ServerSettingVersionClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(activity, ("渠道,版本号:") + BaseApplication.CHANNEL + "," + AppUtils.getVersionCode(activity));
    }
}
