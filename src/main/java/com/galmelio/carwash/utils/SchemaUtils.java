package com.galmelio.carwash.utils;

import android.app.Activity;

import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;

/**
 * Opens an address a screen was given for an action, in the app's web page screen.
 */
public class SchemaUtils {
	public static void schemaAction(String url, Activity activity) {
		BaseWebViewActivity.startWebActivity(activity, url);
	}
}
