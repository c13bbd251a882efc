package com.galmelio.carwash.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galmelio.carwash.utils.AppSettings;

/**
 * 编辑-保存
 */
class ServerSettingEditSaveClickListener implements DialogInterface.OnClickListener {
    final ServerSettingEditClickListener owner;
    final EditText editText;

    ServerSettingEditSaveClickListener(ServerSettingEditClickListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row text and the whole stored list both become the edited text, then the adapter
        // reloads.
        owner.holder.serverView.setText(editText.getText().toString());
        AppSettings.setAllServers(editText.getText().toString());
        owner.holder.adapter.updateServer();
    }
}
