/*
 * Button click listener that answers a click with gotResult(false, null) on the stored callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;



    NegativeClickListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    /**
     * The button index which is ignored, so the result is the same whichever button this is
     * attached to.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        callback.gotResult(false, null);

    }


}
