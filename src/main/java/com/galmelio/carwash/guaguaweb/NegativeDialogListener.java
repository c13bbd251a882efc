/*
 * Button click listener that reports a negative result by calling gotResult(false, null) on the
 * stored callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class NegativeDialogListener implements DialogInterface.OnClickListener {
    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;


    NegativeDialogListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;

    }

    /**
     * The clicked button index is not checked, so every click gives the same negative result.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.gotResult(false, null);
    }


}
