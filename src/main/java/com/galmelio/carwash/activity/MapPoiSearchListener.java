/*
 * Opens the place search screen from the map with request code 3, so its result returns to
 * MapActivity's onActivityResult under that code.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

class MapPoiSearchListener implements View.OnClickListener{

    final MapActivity activity;

    MapPoiSearchListener(MapActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        activity.startActivityForResult(intent, 3);
    }

}
