/*
 * Main-thread message callback for the complaint screen. Message 0x1001, posted by
 * ComplainImageResizeTask with the resized File, builds a thumbnail view and inserts it at the
 * front of the photo container.
 */
package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;

class ComplainImageHandler implements Handler.Callback {
    final OrderComplainActivity activity;

    ComplainImageHandler(OrderComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0x1001:
                File photoFile = (File) msg.obj;
                ImageView newPhoto = activity.createPhotoView(photoFile.getAbsolutePath());
                if (null != activity.photoContainer && null != newPhoto) {
                    activity.photoContainer.addView(newPhoto, 0);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
