/*
 * Background job that resizes the order photo at path with bounds of 360 by 360, then posts 0x1001
 * with file to resultHandler so the thumbnail is added on the UI thread.
 */
package com.galmelio.carwash.activity;

import com.galmelio.carwash.utils.BitmapUtils;

import java.io.File;

class OrderSubmitResizeTask implements Runnable {
    final String path;
    final File file;
    final OrderSubmit2Activity activity;

    OrderSubmitResizeTask(OrderSubmit2Activity activity, String path, File file) {
        this.activity = activity;
        this.path = path;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            BitmapUtils.resizeImage(path, 360, 360);
            activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(0x1001, file));
        } catch (Exception e) {
            // On failure only the stack trace is printed, and no thumbnail is posted.
            e.printStackTrace();
        }
    }
}
