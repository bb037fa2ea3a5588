// Stand-in for the IM SDK (not served by any registry): the base of every message content.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * A message's payload. Subclasses encode themselves to JSON (UTF-8), read that JSON back in a
 * ctor(byte[]), and parcel themselves (ctor(Parcel) plus a public static CREATOR).
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
