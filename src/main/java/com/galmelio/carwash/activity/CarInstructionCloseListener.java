package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Closes the car instruction screen by finishing the activity on click, without setting any
 * result.
 */
class CarInstructionCloseListener implements View.OnClickListener {
    private final SlidingMenuCarInstructionActivity activity;

    CarInstructionCloseListener(SlidingMenuCarInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
