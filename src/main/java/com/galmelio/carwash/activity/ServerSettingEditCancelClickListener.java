/*
 * Dismisses the server edit dialog, leaving the row and the stored server list as they were.
 */
package com.galmelio.carwash.activity;

import android.content.DialogInterface;

/**
 * 取消
 */
class ServerSettingEditCancelClickListener implements DialogInterface.OnClickListener {
    final ServerSettingEditClickListener owner;

    ServerSettingEditCancelClickListener(ServerSettingEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
