/*
 * When the dialog it listens to is cancelled, disconnects the BackgroundTask's connection and
 * nulls the field so it is not disconnected twice; errors are only printed.
 */
package com.galmelio.carwash.widget;

import android.content.DialogInterface;

class CancelDisconnectListener implements DialogInterface.OnCancelListener{

  CancelDisconnectListener(BackgroundTask arg) {
		owner = arg;
	}

	@Override
  public void onCancel(DialogInterface dialogInterface) {
    try {
      if (owner.connection != null) {
        owner.connection.disconnect();
        owner.connection = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

	final BackgroundTask owner;
}
