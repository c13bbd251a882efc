/*
 * Opens an edit dialog for one server row: an EditText prefilled with the row's address, a confirm
 * button and a cancel button. ServerSettingEditSaveClickListener handles confirm and
 * ServerSettingEditCancelClickListener handles cancel. Both receive this listener so they can
 * reach the row's holder.
 */
package com.galmelio.carwash.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * 编辑
 */
class ServerSettingEditClickListener implements View.OnClickListener {
    final ServerSettingActivity.ServerAdapter.ItemHolder holder;

    ServerSettingEditClickListener(ServerSettingActivity.ServerAdapter.ItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = new EditText(holder.adapter.activity);
        editText.setText(holder.serverView.getText());
        new AlertDialog.Builder(holder.adapter.activity).setTitle("提示").setView(editText).setPositiveButton("确定", new ServerSettingEditSaveClickListener(this, editText)).setNegativeButton("取消", new ServerSettingEditCancelClickListener(this)).create().show();
    }
}
