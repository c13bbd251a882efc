// Stand-in for the RongCloud IM kit (io.rong.imkit): the kit's context, the application's.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context);
	}

	/** Null until RongIM.init has run. */
	public static RongContext getInstance() {
		return instance;
	}
}
