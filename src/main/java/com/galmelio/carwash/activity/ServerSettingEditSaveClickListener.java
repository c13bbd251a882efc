/*
 * Saves an edited server address from the edit dialog into both the row and the stored list. The
 * stored entry is found by matching the row's old name and address.
 */
package com.galmelio.carwash.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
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
        // The row's address becomes the edited text, in the row and in its stored "name,host"
        // entry, then the adapter reloads.
        String name = owner.holder.nameView.getText().toString();
        // The old entry must be built before serverView gets the new text; after that the row no
        // longer holds the old address to match.
        String entry = name + "," + owner.holder.serverView.getText();
        owner.holder.serverView.setText(editText.getText().toString());
        String[] servers = AppSettings.getAllServers().split(";");
        for (int i = 0; i < servers.length; i++) {
            // Only the first equal entry is replaced, and with no match the list is stored
            // unchanged. For example, row B with address h2 edited to h3 turns "A,h1;B,h2" into
            // "A,h1;B,h3".
            if (servers[i].equals(entry)) {
                servers[i] = name + "," + editText.getText();
                break;
            }
        }
        AppSettings.setAllServers(TextUtils.join(";", servers));
        owner.holder.adapter.updateServer();
    }
}
