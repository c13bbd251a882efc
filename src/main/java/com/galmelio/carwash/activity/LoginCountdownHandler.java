package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;

import com.eldanex.god.R;

/**
 * Turns messages from LoginCountdownTask into changes on the get-code button, running on the
 * Looper of the thread that constructs it. For message 1 with arg1 above zero, it shows the label
 * with the count in brackets on a gray background. At zero or below, it restores the blue label,
 * stops the countdown, allows a new request and resets countDown to COUNT_DOWN_NUMBER.
 */
class LoginCountdownHandler extends Handler {
    private final LoginActivity activity;

    LoginCountdownHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.arg1 <= 0) {
                activity.getCodeText.setText(null);
                activity.getCodeText.setText(R.string.login_button_get_code);
                activity.getCodeText.setBackgroundResource(io.rong.imkit.R.drawable.button_blue);
                activity.cancelCountDown();
                activity.canRequestCode = true;
                activity.countDown = LoginActivity.COUNT_DOWN_NUMBER;
            } else {
                StringBuilder str = new StringBuilder();
                str.append(activity.getText(R.string.login_button_get_code));
                str.append("(");
                // The bracketed number comes from activity.countDown at handling time rather than
                // from msg.arg1, so it shows the latest count even if ticks have moved on since
                // the message was sent.
                str.append(activity.countDown);
                str.append(")");
                activity.getCodeText.setText(str.toString());
                activity.getCodeText.setBackgroundResource(R.drawable.button_gray);
            }
        }
        super.handleMessage(msg);
    }
}
