package com.galmelio.carwash.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppRun;

import java.util.ArrayList;
import java.util.List;

/** Steps the home screen tests share. */
final class Home {

	private Home() {
	}

	static boolean shows(Activity activity, String text) {
		return AppRun.texts(activity).toString().contains(text);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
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
}
