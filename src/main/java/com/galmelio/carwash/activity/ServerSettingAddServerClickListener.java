/*
 * Adds a server from the add-server dialog. The trimmed name and address are appended as a
 * "name,address" entry to the semicolon-separated server list, and the adapter reloads. An empty
 * address shows a toast and adds nothing; an empty name is still accepted.
 */
package com.galmelio.carwash.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.galmelio.carwash.utils.AppSettings;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * 添加服务器
 */
class ServerSettingAddServerClickListener implements DialogInterface.OnClickListener {
    final ServerSettingActivity activity;

    ServerSettingAddServerClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String n = activity.nameEdit.getText().toString().trim();
        String s = activity.serverEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.show(activity.getBaseContext(), "请输入服务器地址");
        } else {
            // With "A,h1" stored and name B, address h2 entered, the stored list becomes
            // "A,h1;B,h2".
            AppSettings.setAllServers(AppSettings.getAllServers() + ";" + n + "," + s);
            activity.adapter.updateServer();
        }
    }
}
