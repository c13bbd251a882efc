/*
 * Handler for BackgroundTask that answers message 2, sent by DataLoaderThread, by dismissing the
 * task's dialog if it is showing and then calling updateUI.
 */
package com.galmelio.carwash.widget;

import android.os.Handler;
import android.os.Message;

class ProgressDismissHandler extends Handler {
	ProgressDismissHandler(BackgroundTask arg) {
		owner = arg;
	}

  @Override
  public void handleMessage(Message msg) {
		super.handleMessage(msg);

    switch (msg.what) {
      case 2:
        try {
          if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
          }
        } catch (Exception e) {
        } finally {
          // In finally so updateUI still runs when dismiss throws; that exception is swallowed.
          owner.updateUI();
        }
        break;
    }
  }

	final BackgroundTask owner;
}
