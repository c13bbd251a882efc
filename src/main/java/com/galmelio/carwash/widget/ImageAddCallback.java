/*
 * Handler callback that takes message 4097 carrying a File, builds a photo view from its path
 * through the CommentDialog and inserts it at the front of the captor container.
 */
package com.galmelio.carwash.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;

class ImageAddCallback implements Handler.Callback {
	ImageAddCallback(CommentDialog arg) {
		dialog = arg;
	}

  @Override
  public boolean handleMessage(Message message) {
    switch (message.what) {
      case 4097:
        File file = (File) message.obj;
				ImageView view = dialog.createPhotoView(file.getAbsolutePath());

				// The add is skipped if the container is missing or createPhotoView returns null.
				if (dialog.captorContainer != null && view != null) {
					dialog.captorContainer.addView(view, 0);
				}
        break;
    }
    // Returning false lets the Handler also run its own handleMessage.
    return false;
  }

	final CommentDialog dialog;
}
