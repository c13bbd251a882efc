// Stand-in for the RongCloud IM kit (io.rong.imkit.util): emoji in message text.
package io.rong.imkit.util;

import android.text.Spannable;

public class AndroidEmoji {

	/** The platform draws emoji itself, so the text is left as it is. */
	public static void ensure(Spannable text) {
	}
}
