/*
 * Closes the agreement screen by finishing the AgreementActivity it holds when clicked, and keeps
 * no other state.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class AgreementCloseListener implements View.OnClickListener{
    final AgreementActivity activity;

    AgreementCloseListener(AgreementActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
