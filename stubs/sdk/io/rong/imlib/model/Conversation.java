// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	public enum ConversationType {
		GROUP;

		/** The name used in rong:// conversation links, e.g. "group". */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}
}
