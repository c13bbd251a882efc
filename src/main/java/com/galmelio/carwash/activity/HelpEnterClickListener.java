package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

/**
 * Starts MainActivity and finishes HelpActivity, so pressing Back from the main screen does not
 * lead back to the help page.
 */
class HelpEnterClickListener implements View.OnClickListener {
    private final HelpActivity activity;

    HelpEnterClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
