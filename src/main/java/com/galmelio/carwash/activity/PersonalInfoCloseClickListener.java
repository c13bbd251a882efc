/*
 * Closes the personal information screen with finish() when the close button is clicked; nothing
 * is saved.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 关闭按钮回调接口实现
 */
class PersonalInfoCloseClickListener implements View.OnClickListener {
    final PersonalInformationActivity activity;

    PersonalInfoCloseClickListener(PersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
