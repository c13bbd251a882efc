// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider): parts of the conversation's input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	/** An extension of the input bar (e.g. sending a picture). */
	public abstract static class ExtendProvider {

		public ExtendProvider(RongContext context) {
		}
	}
}
