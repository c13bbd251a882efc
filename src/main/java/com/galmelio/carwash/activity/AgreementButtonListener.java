/*
 * Click handler for the agreement screen that picks the next screen from a flag fixed at
 * construction: the help screen when showHelp is true, otherwise the city list. Either way it then
 * finishes the agreement activity, so Back does not return to it.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.BaseApplication;

class AgreementButtonListener implements View.OnClickListener {
    final boolean showHelp;
    final AgreementActivity activity;

    AgreementButtonListener(AgreementActivity activity, boolean showHelp) {
        this.activity = activity;
        this.showHelp = showHelp;
    }

    @Override
    public void onClick(View v) {
        if (showHelp) {
            Intent intent = new Intent(BaseApplication.getAppContext(), HelpActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(BaseApplication.getAppContext(), CityListActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
