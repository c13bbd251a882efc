/*
 * Updates the no-disturb label when its checkbox changes. When checked, it shows "no contact
 * during service" in dark text through Html. When unchecked, it shows "not selected" as plain
 * text.
 */
package com.galmelio.carwash.activity;

import android.text.Html;
import android.widget.CompoundButton;

class ServiceNoteCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final OrderSubmit2Activity activity;

    ServiceNoteCheckedListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.noDisturbText.setText(Html.fromHtml("<font color='#3d4244'>服务过程不联系您</font>"));
        } else {
            activity.noDisturbText.setText("未选");
        }
    }
}
