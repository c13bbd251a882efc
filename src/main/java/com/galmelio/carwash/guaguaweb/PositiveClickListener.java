/*
 * Button click listener that reports a positive result by calling gotResult(true, null) on the
 * stored callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;

    PositiveClickListener(DialogHandler owner, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * The which index is ignored, so any button wired to this listener confirms, with no
     * accompanying text.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        callback.gotResult(true, null);
    }


}
