/*
 * Opens the place search screen from the main screen with request code 3, so its result returns to
 * MainActivity's onActivityResult under that code.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

class OpenPoiSearchListener implements View.OnClickListener {

    final MainActivity activity;

    OpenPoiSearchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        activity.startActivityForResult(intent, 3);
    }

}
