package com.galmelio.carwash.activity;

import com.galmelio.carwash.utils.AppUpdater;

/**
 * Finishes SplashActivity when AppUpdater reports through hasCompleted that its download is done.
 */
class SplashCompletionListener implements AppUpdater.DownloadCompleteListener {
    private final SplashActivity activity;

    SplashCompletionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hasCompleted() {
        activity.finish();
    }
}
