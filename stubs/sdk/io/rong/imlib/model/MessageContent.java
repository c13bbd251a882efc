// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): the content of a message.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Subclasses carry a MessageTag and a constructor taking the encoded bytes, by which received
 * messages of a registered type are decoded.
 */
public abstract class MessageContent implements Parcelable {

	public MessageContent() {
	}

	public abstract byte[] encode();
}
