/*
 * The finish button only calls finish() on the personal information screen; it saves nothing and
 * returns no result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 完成按钮事件
 */
class PersonalInfoFinishClickListener implements View.OnClickListener {
    final PersonalInformationActivity activity;

    PersonalInfoFinishClickListener(PersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
