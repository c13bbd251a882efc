/*
 * Dialog key listener that turns a Back key press into a negative result, calling the stored
 * callback with gotResult(false, null).
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyNegativeListener implements android.content.DialogInterface.OnKeyListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;


    BackKeyNegativeListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back returns false so the dialog still handles the key itself, while every other key
        // returns true, which tells Android the key was consumed.
        boolean rc = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.gotResult(false, null);
            rc = false;
        }

        return rc;
    }


}
