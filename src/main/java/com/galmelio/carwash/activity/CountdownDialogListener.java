/*
 * Handles the button on the payment-timeout dialog: it dismisses the dialog if it is still
 * showing, clears the activity's dialog field, then finishes the payment activity.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class CountdownDialogListener implements View.OnClickListener {
    final CountdownHandler outer;

    CountdownDialogListener(CountdownHandler outer){
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        if(outer.activity.dialog != null && outer.activity.dialog.isShowing()){
            outer.activity.dialog.dismiss();
        }
        outer.activity.dialog = null;
        outer.activity.finish();
    }
}
