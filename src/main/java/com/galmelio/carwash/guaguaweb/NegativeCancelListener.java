/*
 * Dialog cancel listener that passes a negative result to the stored callback as gotResult(false,
 * null).
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class NegativeCancelListener implements DialogInterface.OnCancelListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;



    NegativeCancelListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    /**
     * Cancellation supplies no text, so the value passed is always null.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        callback.gotResult(false, null);


    }


}
