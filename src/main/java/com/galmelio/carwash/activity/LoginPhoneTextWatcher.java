package com.galmelio.carwash.activity;

import android.text.Editable;
import android.text.TextWatcher;

import io.rong.imkit.R;

/**
 * Keeps the get-code and login buttons in step with the phone field, reacting only to edits that
 * begin at offset zero. Inserting text there enables get-code, allows a code request, and enables
 * login when the code field already has text. Deleting from there blocks requests, resets the
 * get-code button and its countdown, and disables login.
 */
class LoginPhoneTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    LoginPhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "1" into an empty phone field gives start 0 and count 1 and takes this branch;
        // typing a second digit starts at offset 1 and changes nothing.
        if (start == 0 && count > 0) {
            String phoneStr = null;
            Editable phoneEditable = activity.phoneEdit.getText();
            if (phoneEditable != null) {
                phoneStr = phoneEditable.toString();
            }
            if (phoneStr != null && !phoneStr.equals("")) {
                activity.getCodeText.setEnabled(true);
                activity.getCodeText.setBackgroundResource(R.drawable.button_blue);
            }

            activity.canRequestCode = true;

            String code = null;
            Editable codeEditable = activity.codeEdit.getText();
            if (codeEditable != null) {
                code = codeEditable.toString();
            }
            // Login is re-enabled here only when a code is already present, for example when a
            // user retypes the phone number after entering the code.
            if (code != null && !code.equals("")) {
                activity.loginText.setEnabled(true);
                activity.loginText.setBackgroundResource(R.drawable.button_blue);
            }
        } else if (start == 0 && before >= 1) {
            activity.canRequestCode = false;

            //获取验证码按钮状态
            activity.getCodeText.setBackgroundResource(com.eldanex.god.R.drawable.button_gray);
            activity.getCodeText.setText(com.eldanex.god.R.string.login_button_get_code);
            // Any running countdown is stopped, so the bracketed label is not redrawn. countDown
            // goes back to COUNT_DOWN_NUMBER, the same value LoginCountdownHandler restores when a
            // countdown runs out.
            activity.cancelCountDown();
            activity.countDown = LoginActivity.COUNT_DOWN_NUMBER;

            activity.loginText.setEnabled(false);
            activity.loginText.setBackgroundResource(com.eldanex.god.R.drawable.button_gray);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
