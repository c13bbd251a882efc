/*
 * Back button handler for the car list screen that simply finishes LoveCarActivity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class LoveCarBackListener implements View.OnClickListener{

    final LoveCarActivity activity;

    LoveCarBackListener(LoveCarActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
