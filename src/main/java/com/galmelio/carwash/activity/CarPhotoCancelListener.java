package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Finishes the photo popup without calling setResult, so the caller receives the default
 * RESULT_CANCELED.
 */
class CarPhotoCancelListener implements View.OnClickListener {
    private final CarPhotoPopupWindowActivity activity;

    CarPhotoCancelListener(CarPhotoPopupWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
