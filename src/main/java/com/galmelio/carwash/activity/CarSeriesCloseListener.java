package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Passes a click on the series screen's close control to CarSeriesSelectActivity.handleBack, which
 * decides what going back means.
 */
class CarSeriesCloseListener implements View.OnClickListener {
    private final CarSeriesSelectActivity activity;

    CarSeriesCloseListener(CarSeriesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
