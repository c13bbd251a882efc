/*
 * Callback for the manual update check in LeftMenuFragment. Only onMessage acts: it shows a toast
 * when the message is not empty.
 */
package com.galmelio.carwash.fragment;

import android.text.TextUtils;

import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.utils.UpdateManager;

class VersionCheckCallback implements UpdateManager.UpdateCallback {
    final LeftMenuFragment fragment;

    VersionCheckCallback(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onStartDownLoad(String message) {
    }

    @Override
    public void onMessage(String message) {
        // Null or empty messages show nothing. Toasting needs the fragment's activity.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this.fragment.getActivity(), message);
        }
    }

    @Override
    public void onCancel(String message) {
    }
}
