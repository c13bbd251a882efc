/*
 * The close button finishes the car selection screen, the same as the back button.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 关闭按钮回调接口实现
 */
class SelecterCarCloseClickListener implements View.OnClickListener {
    final SelecterCarActivity activity;

    SelecterCarCloseClickListener(SelecterCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
