package com.galmelio.carwash.activity;

import android.text.Editable;
import android.text.TextWatcher;

import io.rong.imkit.R;

/**
 * Enables the login button when text appears in the code field and disables it when text is
 * deleted from the field's start, reacting only to edits that begin at offset zero.
 */
class LoginCodeTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    LoginCodeTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing the first digit into an empty field gives start 0 and count 1. The field is then
        // re-read, and login is enabled only if the text is non-empty.
        if (start == 0 && count > 0) {
            String code = null;
            Editable codeEditable = activity.codeEdit.getText();
            if (codeEditable != null) {
                code = codeEditable.toString();
            }
            if (code != null && !code.equals("")) {
                activity.loginText.setEnabled(true);
                activity.loginText.setBackgroundResource(R.drawable.button_blue);
            }
        } else if (start == 0 && before >= 1) {
            activity.loginText.setEnabled(false);
            activity.loginText.setBackgroundResource(com.eldanex.god.R.drawable.button_gray);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
