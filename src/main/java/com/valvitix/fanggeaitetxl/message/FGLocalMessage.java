/*
 * Message content for the IM library that round-trips through UTF-8 JSON. encode writes the four
 * string fields, and the byte-array constructor reads them back. The Parcel constructor and
 * CREATOR go through the same byte array, so both transports share one format. obtain builds an
 * outgoing message; it never sets extra, which only arrives from decoded data.
 */
package com.valvitix.fanggeaitetxl.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * A location message: the place's name and address and a base64 picture of the map
 * (in "extra" or "base64"; FGLocalMessageItemProvider shows the first one set).
 */
public class FGLocalMessage extends MessageContent {

    private static final String TAG = FGLocalMessage.class.getSimpleName();

    private String name;
    private String address;
    private String extra;
    private String base64;

    /**
     * Used only by obtain, which sets the fields right after.
     */
    private FGLocalMessage() {

    }

    public FGLocalMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure every field stays null instead of throwing.
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() guards keep absent keys null. For a key holding JSON null, optString gives
            // the text "null".
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
            if (jsonObj.has("address")) {
                address = jsonObj.optString("address");
            }
            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
            if (jsonObj.has("base64")) {
                base64 = jsonObj.optString("base64");
            }
        } catch (JSONException e) {
            // Malformed JSON fails inside the JSONObject constructor, so no field is read and the
            // message stays empty.
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public FGLocalMessage(Parcel in) {
        // Reads one byte array from the parcel and decodes it exactly like data from the wire.
        this(in.createByteArray());
    }

    public static FGLocalMessage obtain(String name, String address, String base64) {
        FGLocalMessage message = new FGLocalMessage();
        message.name = name;
        message.address = address;
        message.base64 = base64;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null fields are left out instead of being written as JSON null, so decoding the
            // result keeps them null.
            if (name != null) {
                jsonObj.put("name", name);
            }
            if (address != null) {
                jsonObj.put("address", address);
            }
            if (extra != null) {
                jsonObj.put("extra", extra);
            }
            if (base64 != null) {
                jsonObj.put("base64", base64);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reached only if UTF-8 were missing, and UTF-8 is a charset every Java platform must
            // provide.
            return null;
        }
    }

    public static final Parcelable.Creator<FGLocalMessage> CREATOR = new Parcelable.Creator<FGLocalMessage>() {

        @Override
        public FGLocalMessage createFromParcel(Parcel source) {
            return new FGLocalMessage(source);
        }

        @Override
        public FGLocalMessage[] newArray(int size) {
            return new FGLocalMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getExtra() {
        return extra;
    }

    public String getBase64() {
        return base64;
    }
}
