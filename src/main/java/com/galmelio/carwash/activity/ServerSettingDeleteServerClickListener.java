/*
 * Deletes the entry at a fixed position from the semicolon-separated server list, then reloads the
 * adapter. A position outside the split list leaves the stored list unchanged.
 */
package com.galmelio.carwash.activity;

import android.content.DialogInterface;

import com.galmelio.carwash.utils.AppSettings;

/**
 * 点击删除按钮
 */
class ServerSettingDeleteServerClickListener implements DialogInterface.OnClickListener {
    final ServerSettingActivity activity;
    /**
     * Index into the split server list, fixed when the listener is made.
     */
    final int position;

    ServerSettingDeleteServerClickListener(ServerSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] u = (AppSettings.getAllServers()).split(";");
        if (u != null && position < u.length && position >= 0) {
            String url = "";
            // For "a;b;c" with position 1, the loop builds "a;c;", and the trailing semicolon is
            // then cut to give "a;c".
            for (int i = 0; i < u.length; i++) {
                if (i != position) {
                    url += u[i];
                    url += ";";
                }
            }
            if (url.endsWith(";")) {
                url = url.substring(0, url.length() - 1);
            }

            AppSettings.setAllServers(url);
            activity.adapter.updateServer();
        }
    }
}
