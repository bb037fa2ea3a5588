/*
 * Video message content for the IM library, built on its media base class, which holds the name,
 * media url and local path. This class adds type, size and a base64 thumbnail. encode and the
 * byte-array constructor map all of these to and from UTF-8 JSON, and the Parcel path reuses the
 * same bytes. obtain starts a message from a local file. get_base64_bitmap turns thumbnail text
 * into a Bitmap.
 */
package com.valvitix.fanggeaitetxl.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MediaMessageContent;

/**
 * A video message: name, type, media url, size and a base64 thumbnail. The JSON keys are the ones
 * videoRequest writes ("name", "type", "url", "size", "base64"), plus "localPath" once downloaded.
 */
public class VideoMessage extends MediaMessageContent {

    private static final String TAG = VideoMessage.class.getSimpleName();

    private String type;
    /**
     * The byte count from file.length() in obtain, or the decoded value. It stays 0 when neither
     * sets it.
     */
    private long size;
    private String base64;

    private VideoMessage() {

    }

    public VideoMessage(byte[] data) {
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
                setName(jsonObj.optString("name"));
            }
            if (jsonObj.has("type")) {
                type = jsonObj.optString("type");
            }
            if (jsonObj.has("url")) {
                // Uri.parse keeps the text as given, so an empty url string gives an empty Uri,
                // not null.
                setMediaUrl(Uri.parse(jsonObj.optString("url")));
            }
            if (jsonObj.has("size")) {
                // optLong turns a numeric string such as "2048" into 2048. Text it cannot read as
                // a number gives 0.
                size = jsonObj.optLong("size");
            }
            if (jsonObj.has("base64")) {
                base64 = jsonObj.optString("base64");
            }
            if (jsonObj.has("localPath")) {
                // Keeping localPath in the JSON lets the local file path survive an encode and
                // decode round trip.
                setLocalPath(Uri.parse(jsonObj.optString("localPath")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public VideoMessage(Parcel in) {
        this(in.createByteArray());
    }

    /**
     * A video message for a local file: the name and size come from that file.
     */
    public static VideoMessage obtain(Uri localUri) {
        // A null uri gives a null message, so callers must check the result before using it.
        if (localUri == null) {
            return null;
        }
        VideoMessage message = new VideoMessage();
        message.setLocalPath(localUri);
        // A uri with no path gives a message with no name and size 0.
        if (localUri.getPath() != null) {
            File file = new File(localUri.getPath());
            message.setName(file.getName());
            // For a missing file the name still comes from the path, for example "a.mp4" from
            // "/sdcard/a.mp4", but size stays 0.
            if (file.exists()) {
                message.size = file.length();
            }
        }
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty name, type and base64 are left out the same as nulls, so after a round trip
            // they come back null, not empty.
            if (!TextUtils.isEmpty(getName())) {
                jsonObj.put("name", getName());
            }
            if (!TextUtils.isEmpty(type)) {
                jsonObj.put("type", type);
            }
            if (getMediaUrl() != null) {
                jsonObj.put("url", getMediaUrl().toString());
            }
            // size is always written, so a message without a size still encodes "size":0.
            jsonObj.put("size", size);
            if (!TextUtils.isEmpty(base64)) {
                jsonObj.put("base64", base64);
            }
            if (getLocalPath() != null) {
                jsonObj.put("localPath", getLocalPath().toString());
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

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {

        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    /**
     * Decodes a base64 picture; null when the text is empty or not a picture.
     */
    public static Bitmap get_base64_bitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Base64.decode throws on malformed text. decodeByteArray returns null for bytes that
            // are not an image. Both cases end in null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad base64 " + e.getMessage());
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
