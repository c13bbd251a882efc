/*
 * Dialog cancel listener that reports a negative result by calling the stored callback with
 * gotResult(false, null).
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;


    CancelDismissListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * A cancel event carries no input, so the value passed is always null.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        callback.gotResult(false, null);

    }


}
