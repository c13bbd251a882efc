package com.galmelio.carwash.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppRun;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Steps the home screen tests share. */
final class Home {

	private Home() {
	}

	/** Lets the app's clock run (the map's delayed ETA refresh) until the condition holds. */
	static void until(final Callable<Boolean> condition) throws Exception {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AppRun.idleFor(100);
				return condition.call();
			}
		});
	}

	static boolean shows(Activity activity, String text) {
		return AppRun.texts(activity).toString().contains(text);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
	}

	/** The text of the last toast (the app's toasts show their text in a view of their own). */
	static String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		return toast == null ? null : AppRun.texts(toast.getView()).toString();
	}

	/** Screens started and not yet looked at, oldest first, for the application of this test. */
	private static final List<Intent> pending = new ArrayList<Intent>();
	private static Object pendingApp;

	/**
	 * The oldest screen started (by any activity: the queue is the application's) of the given
	 * class, taken out; the others stay for later calls. Null when there is none.
	 */
	static Intent started(Activity from, Class<?> cls) {
		if (pendingApp != AppRun.app()) {
			pending.clear();
			pendingApp = AppRun.app();
		}
		List<Intent> newer = new ArrayList<Intent>();
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
			newer.add(0, i);
		}
		pending.addAll(newer);
		for (Intent i : pending) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				pending.remove(i);
				return i;
			}
		}
		return null;
	}

	/** A call to the backend replacement with the app's session cookie (the app's cookie handler). */
	static JSONObject call(String pathAndQuery) throws Exception {
		URL url = new URL("http://127.0.0.1:" + AppRun.server().port() + pathAndQuery);
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
