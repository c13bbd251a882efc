// Stand-in for the IM SDK's parcel helper (kept under its shipped, obfuscated name com.renrelor.a.b): a String in a Parcel, null kept.
package com.renrelor.a;

import android.os.Parcel;

/**
 * Each value is written as a flag (1 for a value, 0 for null) followed by the string itself.
 */
public final class b {

	public static String readFromParcel(Parcel in) {
		return in.readInt() == 1 ? in.readString() : null;
	}

	public static void writeToParcel(Parcel out, String value) {
		if (value == null) {
			out.writeInt(0);
		} else {
			out.writeInt(1);
			out.writeString(value);
		}
	}
}
