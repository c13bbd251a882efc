/*
 * Rebuilds CustomizeMessage objects from a Parcel via its Parcel constructor and allocates arrays
 * of the requested size; it backs CustomizeMessage.CREATOR.
 */
package com.eldanex.god.im;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomizeMessageCreator implements Parcelable.Creator<CustomizeMessage> {

    @Override
    public CustomizeMessage createFromParcel(Parcel source) {
        return new CustomizeMessage(source);
    }

    @Override
    public CustomizeMessage[] newArray(int size) {
        return new CustomizeMessage[size];
    }
}
