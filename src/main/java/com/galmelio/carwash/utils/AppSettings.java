package com.galmelio.carwash.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Persistent app settings: the server list and the chosen server (server settings screen), the
 * ids of read messages, the highest popup message uid shown, and the orders already prompted for
 * a comment.
 */
public class AppSettings {

	private static final String PREFS_NAME = "app_settings";
	private static final String KEY_ALL_SERVERS = "all_servers";
	private static final String KEY_CURRENT_SERVER = "current_server";
	private static final String KEY_CLICK_SET = "click_set";
	private static final String KEY_INFO_UID = "info_uid";
	private static final String KEY_COMMENT_SET = "comment_set";

	/**
	 * Entries "name,host" separated by ';'.
	 */
	private static final String DEFAULT_SERVERS = "online," + AppConstant.server_online
			+ ";test," + AppConstant.server_test;

	/**
	 * While true, the tap shortcut to the server settings screen is disabled.
	 */
	public static boolean trainFlag = false;

	private static SharedPreferences prefs() {
		return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static String getAllServers() {
		return prefs().getString(KEY_ALL_SERVERS, DEFAULT_SERVERS);
	}

	public static void setAllServers(String servers) {
		prefs().edit().putString(KEY_ALL_SERVERS, servers).commit();
	}

	/**
	 * Host (and port) without "https://"; empty until one is chosen.
	 */
	public static String getCurrentServer() {
		return prefs().getString(KEY_CURRENT_SERVER, "");
	}

	public static void setCurrentServer(String server) {
		prefs().edit().putString(KEY_CURRENT_SERVER, server).commit();
	}

	/**
	 * A copy: callers add to it and hand it back through setClickSet.
	 */
	public static Set<String> getClickSet() {
		return new HashSet<String>(prefs().getStringSet(KEY_CLICK_SET, new HashSet<String>()));
	}

	public static void setClickSet(Set<String> clickSet) {
		prefs().edit().putStringSet(KEY_CLICK_SET, new HashSet<String>(clickSet)).commit();
	}

	public static int getInfoUid() {
		return prefs().getInt(KEY_INFO_UID, 0);
	}

	public static void setInfoUid(int uid) {
		prefs().edit().putInt(KEY_INFO_UID, uid).commit();
	}

	/**
	 * A copy: callers add to it and hand it back through setCommentSet.
	 */
	public static Set<String> getCommentSet() {
		return new HashSet<String>(prefs().getStringSet(KEY_COMMENT_SET, new HashSet<String>()));
	}

	public static void setCommentSet(Set<String> commentSet) {
		prefs().edit().putStringSet(KEY_COMMENT_SET, new HashSet<String>(commentSet)).commit();
	}
}
