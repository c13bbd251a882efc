/*
 * Confirm button of the car instruction screen: it stores the "do not remind again" checkbox
 * state, then closes the screen.
 */
package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.CheckBox;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.SharedPrefs;

class CarInstructionConfirmListener implements View.OnClickListener {
    final AvaliableCarInstructionActivity activity;

    CarInstructionConfirmListener(AvaliableCarInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 不再提示
        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.notice_checkbox);
        // This is written before finish(), so the choice is saved even though the activity is
        // closing.
        SharedPrefs.write(activity, "isSkipCarInstructionDailog", Boolean.valueOf(checkBox.isChecked()));

        activity.finish();
    }
}
