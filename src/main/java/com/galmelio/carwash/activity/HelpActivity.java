/*
 * Shows the help layout, stores a boolean guide flag in SharedPrefs on creation rather than on any
 * tap, and ignores the back key, which leaves exiting to HelpEnterClickListener on the known
 * button.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.SharedPrefs;

public class HelpActivity extends BaseActivity{
    private ImageButton knownButton;

    @Override
    public void onBackPressed() {
        //disable back key press action
        // do nothing
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.help_activity);
        SharedPrefs.write(BaseApplication.getAppContext(), "guide_2015_12_30", true);
        knownButton = (ImageButton) findViewById(R.id.ib_help_known);
        knownButton.setOnClickListener(new HelpEnterClickListener(this));
    }
}
