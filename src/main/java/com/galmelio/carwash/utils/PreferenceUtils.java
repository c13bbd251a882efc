package com.galmelio.carwash.utils;

import com.galmelio.carwash.BaseApplication;

/**
 * The service card's "don't show again" flag, kept in the app's preferences (SharedPrefs).
 */
public class PreferenceUtils {
	private static final String KEY_SKIP_SERVICE_CARD = "isSkipServiceCard";

	public static boolean getSkipServiceCard() {
		return SharedPrefs.readBoolean(BaseApplication.getAppContext(), KEY_SKIP_SERVICE_CARD, false);
	}

	public static void setSkipServiceCard(boolean skip) {
		SharedPrefs.write(BaseApplication.getAppContext(), KEY_SKIP_SERVICE_CARD, skip);
	}
}
