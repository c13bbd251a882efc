/*
 * Close button handler for the map screen that finishes MapActivity without setting a result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class MapCloseListener implements View.OnClickListener {

    final MapActivity activity;

    MapCloseListener(MapActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
