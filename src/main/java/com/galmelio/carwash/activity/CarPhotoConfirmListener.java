package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Confirms the photo popup by returning RESULT_OK with an Intent whose "operation_key" extra is 2.
 * The result is set before finish so that the caller receives it.
 */
class CarPhotoConfirmListener implements View.OnClickListener {
    private final CarPhotoPopupWindowActivity activity;

    CarPhotoConfirmListener(CarPhotoPopupWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("operation_key", 2);
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }
}
