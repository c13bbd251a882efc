/*
 * Broadcast receiver that reacts to a DownloadManager completion by opening the update package
 * from the work directory and notifying AppUpdater's completedListener.
 */
package com.galmelio.carwash.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
    final AppUpdater updater;

    DownloadReceiver(AppUpdater appUpdater) {
        updater = appUpdater;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // A missing extra reads as 0; only a download whose id equals updater.downloadId is
            // acted on.
            long dID = intent
                    .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (updater.downloadId == dID) {

                String dir = AppUtils.getWorkDir(context);
                // The work directory and file name are joined with no separator, so getWorkDir's
                // result needs a trailing one for this path to resolve.
                updater.openApk(context, dir + "GuaGuaUpdate.apk");
                if (updater.completedListener != null) {
                    updater.completedListener.hasCompleted();
                }
            }

        } else if (action
                .equalsIgnoreCase(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

        }
    }
}
