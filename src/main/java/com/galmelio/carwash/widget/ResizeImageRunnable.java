/*
 * Resizes the image at path with 640 by 640 bounds, then sends message 4097 with the File to the
 * CommentDialog's handler, where ImageAddCallback adds its view.
 */
package com.galmelio.carwash.widget;

import com.galmelio.carwash.utils.BitmapUtils;

import java.io.File;

class ResizeImageRunnable implements Runnable {
	ResizeImageRunnable(CommentDialog arg1, String arg2, File arg3) {
		dialog = arg1;
		path = arg2;
		file = arg3;
	}

  @Override
  public void run() {
    try {
      BitmapUtils.resizeImage(path, 640, 640);
      // Skipped when resizing throws, so a failed image gets no photo view.
      dialog.handler.sendMessage(dialog.handler.obtainMessage(4097, file));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

	final String path;
	final File file;
	final CommentDialog dialog;
}
