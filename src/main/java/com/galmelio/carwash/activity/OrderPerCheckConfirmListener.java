/*
 * Confirm button of the order pre-check screen: it stores the order_commit_cb checkbox state, then
 * finishes.
 */
package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.CheckBox;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.SharedPrefs;

class OrderPerCheckConfirmListener implements View.OnClickListener {
    final OrderPerCheckActivity activity;

    OrderPerCheckConfirmListener(OrderPerCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 不再提示
        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.order_commit_cb);
        // The value is saved before finish(). Its key differs from the car instruction screen's
        // isSkipCarInstructionDailog, so the two choices are stored separately.
        SharedPrefs.write(activity, "isSkipCarDailog", Boolean.valueOf(checkBox.isChecked()));
        activity.finish();
    }
}
