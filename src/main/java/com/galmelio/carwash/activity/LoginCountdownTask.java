package com.galmelio.carwash.activity;

import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once per tick. Each tick decrements countDown, increments
 * elapsedSeconds and sends message 1, carrying the new countDown, to the activity's handler.
 */
class LoginCountdownTask extends TimerTask {
    final LoginActivity activity;

    LoginCountdownTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countDown--;
        activity.elapsedSeconds++;

        if (activity.codeResponse != null && activity.unreceiveButton.getVisibility() != View.VISIBLE) {
            // 计时超过15次后显示按钮
            if (activity.elapsedSeconds > 15) {
                // Timer threads must not touch views, so showing the button is posted to the
                // view's thread through LoginPanelShowRunnable.
                activity.unreceiveButton.post(new LoginPanelShowRunnable(this));
            }
        }
        activity.handler.obtainMessage(1, activity.countDown, 0).sendToTarget();
    }
}
