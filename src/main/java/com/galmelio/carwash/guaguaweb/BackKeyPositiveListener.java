/*
 * Dialog key listener that turns a Back key press into a positive result, calling the stored
 * callback with gotResult(true, null).
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyPositiveListener implements android.content.DialogInterface.OnKeyListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;


    BackKeyPositiveListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog go on to process Back itself; returning true for any
        // other key marks that key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.gotResult(true, null);
            return false;
        }

        return true;
    }


}
