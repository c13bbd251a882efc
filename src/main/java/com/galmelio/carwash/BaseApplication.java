package com.galmelio.carwash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eldanex.god.im.AppContext;
import com.eldanex.god.im.CommandMessage;
import com.eldanex.god.im.CustomizeMessage;
import com.eldanex.god.im.CustomizeMessageProvider;
import com.eldanex.god.wxapi.WeixinShareUtil;

import io.rong.imkit.RongIM;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.util.List;

/**
 * The application (manifest android:name). Holds the app context, the WeChat helper, the
 * distribution channel and the session cookies, and sets up the customer-service IM.
 */
public class BaseApplication extends Application {

	/**
	 * WeChat app id handed to the WeChat SDK; the registered id is not part of this source.
	 */
	private static final String WX_APP_ID = "wx0000000000000000";

	/**
	 * Channel used when the manifest carries no UMENG_CHANNEL meta-data.
	 */
	private static final String DEFAULT_CHANNEL = "official";

	private static Context mContext;

	public static WeixinShareUtil mShare;

	public static String CHANNEL = DEFAULT_CHANNEL;

	/**
	 * Cookies of every HttpURLConnection (Volley's stack), so the session cookie set by the
	 * server is sent again; the web screens copy them into their WebView.
	 */
	public static CookieStore mCookieStore;

	private static boolean isMainActivityActive = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
		mCookieStore = cookieManager.getCookieStore();

		CHANNEL = readChannel();

		AppContext.init(this);

		// Creating the helper registers the app with WeChat.
		mShare = new WeixinShareUtil(this, WX_APP_ID);

		// The IM SDK is set up in the main process only, the process the IM code connects from.
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			RongIM.init(this);
			RongIM.registerMessageType(CustomizeMessage.class);
			RongIM.registerMessageType(CommandMessage.class);
			RongIM.registerMessageTemplate(new CustomizeMessageProvider());
		}
	}

	private String readChannel() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return DEFAULT_CHANNEL;
	}

	public static Context getAppContext() {
		return mContext;
	}

	/**
	 * Forgets every cookie, so the next request goes out without a session (logout).
	 */
	public static void clearCookie() {
		if (mCookieStore != null) {
			mCookieStore.removeAll();
		}
	}

	public static void setIsMainActivityActive(boolean active) {
		isMainActivityActive = active;
	}

	public static boolean getIsMainactivityActive() {
		return isMainActivityActive;
	}

	/**
	 * Name of the process this code runs in: the running process with our pid, else the
	 * application's own process name (the main process), else the package name.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
				: manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == pid && process.processName != null) {
					return process.processName;
				}
			}
		}
		String processName = context.getApplicationInfo().processName;
		return processName != null ? processName : context.getPackageName();
	}
}
