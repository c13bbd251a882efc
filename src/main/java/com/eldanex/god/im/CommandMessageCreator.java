/*
 * Rebuilds CommandMessage objects from a Parcel via its Parcel constructor and allocates arrays of
 * the requested size.
 */
package com.eldanex.god.im;

import android.os.Parcel;
import android.os.Parcelable;

final class CommandMessageCreator implements Parcelable.Creator<CommandMessage> {

	@Override
	public CommandMessage createFromParcel(Parcel source) {
		return new CommandMessage(source);
	}

	@Override
	public CommandMessage[] newArray(int size) {
		return new CommandMessage[size];
	}
}
