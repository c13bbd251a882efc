/*
 * Opens the options for a long-pressed server row through showServerOptions, only for rows at
 * position 2 or later with a non-empty entry.
 */
package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * 长按服务器地址项-显示操作选项
 */
class ServerSettingItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ServerSettingActivity activity;

    ServerSettingItemLongClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        if (position >= 2) {
            String server = activity.adapter.getItem(position);
            if (!TextUtils.isEmpty(server)) {
                activity.showServerOptions(server, position);
            }
        }
        // Returns true in every case, so the long press is consumed and no item click follows it.
        return true;
    }
}
