package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Makes the unreceive button visible on the UI thread, reaching the activity through the
 * LoginCountdownTask that posted this runnable.
 */
class LoginPanelShowRunnable implements Runnable {
    private final LoginCountdownTask countdownTask;

    LoginPanelShowRunnable(LoginCountdownTask countdownTask) {
        this.countdownTask = countdownTask;
    }

    @Override
    public void run() {
        countdownTask.activity.unreceiveButton.setVisibility(View.VISIBLE);
    }
}
