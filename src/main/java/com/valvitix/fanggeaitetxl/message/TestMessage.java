/*
 * Message content holding one text under the JSON key "content". encode writes it as UTF-8 JSON,
 * and the byte-array constructor decodes it. The Parcel constructor and CREATOR reuse that same
 * byte path. The no-argument constructor is private, so obtain is how code outside this class
 * builds one to send.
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
 * A test message with one text, under the JSON key "content".
 */
public class TestMessage extends MessageContent {

    private static final String TAG = TestMessage.class.getSimpleName();

    private String content;

    private TestMessage() {

    }

    public TestMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A decoding failure leaves content null instead of throwing.
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Without the key, content stays null. If the key holds JSON null, content becomes the
            // text "null".
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public TestMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static TestMessage obtain(String content) {
        TestMessage message = new TestMessage();
        message.content = content;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null content is left out, so encoding and then decoding gives null back. An empty
            // string survives as empty.
            if (content != null) {
                jsonObj.put("content", content);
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

    public static final Parcelable.Creator<TestMessage> CREATOR = new Parcelable.Creator<TestMessage>() {

        @Override
        public TestMessage createFromParcel(Parcel source) {
            return new TestMessage(source);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };

    public String getContent() {
        return content;
    }
}
