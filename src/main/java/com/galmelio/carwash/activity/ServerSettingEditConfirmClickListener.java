package com.galmelio.carwash.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.galmelio.carwash.utils.AppSettings;

/**
 * 编辑-确定
 */
class ServerSettingEditConfirmClickListener implements DialogInterface.OnClickListener {
    final ServerSettingActivity activity;
    final TextView textView;
    final EditText editText;

    ServerSettingEditConfirmClickListener(ServerSettingActivity activity, TextView textView, EditText editText) {
        this.activity = activity;
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // editServer took the entry out of the stored list; the edited entry goes back at its end,
        // and the label shows the same text.
        textView.setText(editText.getText().toString());
        AppSettings.setAllServers(AppSettings.getAllServers() + ";" + editText.getText().toString());
        activity.adapter.updateServer();

    }
}
