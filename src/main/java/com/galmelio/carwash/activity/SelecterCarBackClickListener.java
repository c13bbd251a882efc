/*
 * Closes the car selection screen with finish() when the back button is clicked.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 返回回调接口实现
 */
class SelecterCarBackClickListener implements View.OnClickListener {
    final SelecterCarActivity activity;

    SelecterCarBackClickListener(SelecterCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
