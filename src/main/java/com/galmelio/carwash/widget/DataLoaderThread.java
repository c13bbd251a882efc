/*
 * Named worker thread that runs the BackgroundTask's handleData, then always sends message 2 to
 * the task's handler.
 */
package com.galmelio.carwash.widget;

import android.os.Message;

class DataLoaderThread extends Thread {
	DataLoaderThread(BackgroundTask arg1, String arg2) {
		super(arg2);
		owner = arg1;
	}

  @Override
  public void run() {
    try {
      owner.handleData();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // In finally so message 2, which ProgressDismissHandler handles, is sent even when
      // handleData throws.
      Message.obtain(owner.handler, 2).sendToTarget();
    }
  }

	final BackgroundTask owner;
}
