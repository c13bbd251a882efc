// Stand-in for the RongCloud IM SDK (io.rong.common): its logger, handed on to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {

	public static void e(Object owner, String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
