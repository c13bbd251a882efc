package com.galmelio.carwash.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Runs handleData on a worker thread (DataLoaderThread), then updateUI on the thread that created
 * the task (ProgressDismissHandler). A non-null initialContent is shown in a progress dialog
 * meanwhile; cancelling that dialog disconnects the connection handleData has opened.
 */
public abstract class BackgroundTask {
	protected final Context context;
	/** Set by handleData while it downloads, so a cancel can disconnect it. */
	protected HttpURLConnection connection;
	final Handler handler = new ProgressDismissHandler(this);
	Dialog dialog;

	public BackgroundTask(Context context) {
		this.context = context;
	}

	/** Message of the progress dialog; null shows none. */
	public abstract String initialContent();

	public abstract void handleData() throws JSONException, IOException, Exception;

	public abstract void updateUI();

	public void execute() {
		String message = initialContent();
		if (message != null) {
			dialog = new CommonProgressDialog.Builder(context).setMessage1(message).setTouchAble(true).show();
			dialog.setOnCancelListener(new CancelDisconnectListener(this));
		}
		new DataLoaderThread(this, getClass().getSimpleName()).start();
	}
}
