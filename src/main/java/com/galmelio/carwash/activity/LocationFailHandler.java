/*
 * Reacts to the main screen's location-failure message (what 65537). It reports failure to any
 * pending location callback, hides the location dialog and unregisters all location listeners. It
 * then shows an error toast and marks the activity as not initialized.
 */
package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;

import com.eldanex.god.R;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.utils.ToastUtils;

class LocationFailHandler implements Handler.Callback{

    final MainActivity activity;

    LocationFailHandler(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 定位失败
            case 65537:
                if (activity.locationCallback != null) {
                    activity.locationCallback.pass(false, null);
                }
                activity.dismissDialog(activity.locationDialog);

                GpsManager.getInstance().removeAllLocationChangedEvent();
                ToastUtils.show(activity, activity.getString(R.string.car_locator_loading_fail));
                activity.initialized = false;
                break;
            default:
                break;
        }
        // Returns false for every message, so the Handler's own handleMessage still runs after
        // this callback.
        return false;
    }
}
