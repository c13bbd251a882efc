/*
 * Hands the edit button's click to the activity's editCarInfo; this listener holds no state of its
 * own.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 点击编辑按钮
 */
class SelecterCarEditClickListener implements View.OnClickListener {
    final SelecterCarActivity activity;

    SelecterCarEditClickListener(SelecterCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editCarInfo();
    }
}
