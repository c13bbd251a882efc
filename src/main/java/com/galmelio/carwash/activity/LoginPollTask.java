package com.galmelio.carwash.activity;

import java.util.TimerTask;

/**
 * Repeats login using the long code from the stored code response. Each run posts the code into
 * the code field and calls login with the current phone text. When voiceCounter reaches 4, it is
 * reset to zero and the voice timer is cancelled, though that run still logs in.
 */
class LoginPollTask extends TimerTask {
    final LoginActivity activity;

    LoginPollTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.voiceCounter++;
        if (activity.voiceCounter >= 4) {
            activity.voiceCounter = 0;
            activity.cancelVoiceTimer();
        }
        String phoneStr = activity.phoneEdit.getText().toString();
        String longcode = activity.codeResponse.getLong_code();
        // The field is updated through a post to the view because this runs on the Timer thread,
        // while login is called directly from it.
        activity.codeEdit.post(new SetTextRunnable(this, longcode));
        activity.login(phoneStr, longcode);
    }
}
