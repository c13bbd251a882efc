/*
 * Closes the add-server dialog on cancel, leaving the stored server list unchanged.
 */
package com.galmelio.carwash.activity;

import android.content.DialogInterface;

/**
 * 取消
 */
class ServerSettingCancelClickListener implements DialogInterface.OnClickListener {
    final ServerSettingActivity activity;

    ServerSettingCancelClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
