/*
 * Button click listener that confirms by calling gotResult(true, null) on the stored callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class PositiveDialogListener implements DialogInterface.OnClickListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;


    PositiveDialogListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * No input field is attached, so the value is always null; the clicked button index is not
     * consulted.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {


        callback.gotResult(true, null);

    }


}
