package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Dismisses the city confirmation dialog on click; the null check covers clicks that arrive before
 * any dialog has been created.
 */
class CityDialogDismissListener implements View.OnClickListener {
    private final CityListActivity activity;

    CityDialogDismissListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }
    }
}
