/*
 * Background job that resizes the complaint photo at path with bounds of 480 by 480, then posts
 * 0x1001 with file so the thumbnail is added on the UI thread.
 */
package com.galmelio.carwash.activity;

import com.galmelio.carwash.utils.BitmapUtils;

import java.io.File;

class ComplainImageResizeTask implements Runnable {
    final String path;
    final File file;
    final OrderComplainActivity activity;

    ComplainImageResizeTask(OrderComplainActivity activity, String path, File file) {
        this.activity = activity;
        this.path = path;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            BitmapUtils.resizeImage(path, 480, 480);
            activity.handler.sendMessage(activity.handler.obtainMessage(0x1001, file));
        } catch (Exception e) {
            // On failure only the stack trace is printed, so no message is posted and no thumbnail
            // appears.
            e.printStackTrace();
        }
    }
}
