/*
 * Button click listener that confirms a text-entry dialog, passing true and the current contents
 * of the stored EditText to the callback.
 */
package com.galmelio.carwash.guaguaweb;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputConfirmListener implements DialogInterface.OnClickListener {
    final DialogHandler owner;
    final DialogHandler.DialogResultListener callback;

    final EditText input;


    TextInputConfirmListener(DialogHandler owner, EditText input, DialogHandler.DialogResultListener callback) {
        this.owner = owner;
        this.input = input;
        this.callback = callback;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the click happens, so it reflects the field at that moment; an
        // empty field gives an empty string.
        String text = input.getText().toString();
        callback.gotResult(true, text);
    }


}
