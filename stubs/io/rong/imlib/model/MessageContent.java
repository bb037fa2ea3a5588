// Stand-in for the IM SDK (not served by any registry): the base of every message content.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A message's payload. Subclasses encode themselves to JSON (UTF-8) and read that JSON back in a
 * ctor(byte[]); they parcel as that JSON, so their ctor(Parcel) is this(in.createByteArray()).
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    /** The JSON object in data, or an empty one when data is null or not JSON. */
    protected static JSONObject parse(byte[] data) {
        if (data != null) {
            try {
                return new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                Log.e("MessageContent", "not JSON", e);
            }
        }
        return new JSONObject();
    }
}
