package com.galmelio.carwash.activity;

import android.view.View;

import com.eldanex.god.R;

/**
 * Closes the information popup and swaps the default exit transition for push_up_in and zoom_exit.
 * overridePendingTransition is called right after finish, which is where Android applies it.
 */
class InformationCloseClickListener implements View.OnClickListener {
    private final InformationEjectActivity activity;

    InformationCloseClickListener(InformationEjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.zoom_exit);
    }
}
