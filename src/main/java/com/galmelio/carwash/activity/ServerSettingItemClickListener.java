/*
 * Makes the tapped server the current one: its "name,address" string is split at commas, and the
 * address part is stored and shown.
 */
package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galmelio.carwash.utils.AppSettings;

/**
 * 点击服务器地址项-设为当前服务器
 */
class ServerSettingItemClickListener implements AdapterView.OnItemClickListener {
    final ServerSettingActivity activity;

    ServerSettingItemClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String server = activity.adapter.getItem(position);
        if (!TextUtils.isEmpty(server)) {
            String[] serverStr = server.split(",");
            // Only an entry with exactly one comma is used. "B,h2" sets h2, while an entry with no
            // comma or two commas is ignored.
            if (serverStr.length == 2) {
                AppSettings.setCurrentServer(serverStr[1]);
                activity.currentServerText.setText(serverStr[1]);
            }
        }
    }
}
