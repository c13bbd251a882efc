/*
 * Closes the car photo popup with RESULT_OK and an "operation_key" extra of 1, so the activity
 * that started it for a result gets this choice.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 拍摄照片
 */
class CarPhotoPopupOkClickListener implements View.OnClickListener {
    final CarPhotoPopupWindowActivity activity;

    CarPhotoPopupOkClickListener(CarPhotoPopupWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("operation_key", 1);
        // setResult has to run before finish() so that the result is delivered when the popup
        // closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
