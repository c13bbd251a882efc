package com.galmelio.carwash.activity;

import android.view.View;

/**
 * A click calls handleBack on CarSeriesSelectActivity, the same action that CarSeriesCloseListener
 * performs.
 */
class CarSeriesRefreshListener implements View.OnClickListener {
    private final CarSeriesSelectActivity activity;

    CarSeriesRefreshListener(CarSeriesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
