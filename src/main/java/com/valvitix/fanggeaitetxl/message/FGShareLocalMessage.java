package com.valvitix.fanggeaitetxl.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * A shared location: the place's name and address and a base64 picture of the map.
 */
public class FGShareLocalMessage extends MessageContent {

    private static final String TAG = FGShareLocalMessage.class.getSimpleName();

    private String name;
    private String address;
    private String base64;

    private FGShareLocalMessage() {

    }

    public FGShareLocalMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
            if (jsonObj.has("address")) {
                address = jsonObj.optString("address");
            }
            if (jsonObj.has("base64")) {
                base64 = jsonObj.optString("base64");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public FGShareLocalMessage(Parcel in) {
        name = in.readString();
        address = in.readString();
        base64 = in.readString();
    }

    public static FGShareLocalMessage obtain(String name, String address, String base64) {
        FGShareLocalMessage message = new FGShareLocalMessage();
        message.name = name;
        message.address = address;
        message.base64 = base64;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (name != null) {
                jsonObj.put("name", name);
            }
            if (address != null) {
                jsonObj.put("address", address);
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
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(base64);
    }

    public static final Parcelable.Creator<FGShareLocalMessage> CREATOR = new Parcelable.Creator<FGShareLocalMessage>() {

        @Override
        public FGShareLocalMessage createFromParcel(Parcel source) {
            return new FGShareLocalMessage(source);
        }

        @Override
        public FGShareLocalMessage[] newArray(int size) {
            return new FGShareLocalMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getBase64() {
        return base64;
    }
}
