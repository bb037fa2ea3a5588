// Stand-in for the IM SDK (not served by any registry): a file message (JSON keys name, type, url, size).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MediaMessageContent;

public class FileMessage extends MediaMessageContent {

    private static final String TAG = "FileMessage";

    private String type;
    private long size;

    private FileMessage() {
    }

    /** Reads what encode() writes: name, type, url (the media URL), size and the local path. Missing keys stay unset. */
    public FileMessage(byte[] data) {
        JSONObject json = parse(data);
        setName(json.isNull("name") ? null : json.optString("name"));
        type = json.isNull("type") ? null : json.optString("type");
        setMediaUrl(json.isNull("url") ? null : Uri.parse(json.optString("url")));
        size = json.optLong("size", 0L);
        setLocalPath(json.isNull("localPath") ? null : Uri.parse(json.optString("localPath")));
    }

    public FileMessage(Parcel in) {
        this(in.createByteArray());
    }

    /** A file message for a local file: its local path, name and size come from the file. */
    public static FileMessage obtain(Uri localUri) {
        FileMessage message = new FileMessage();
        message.setLocalPath(localUri);
        if (localUri != null && localUri.getPath() != null) {
            File file = new File(localUri.getPath());
            message.setName(file.getName());
            message.size = file.length();
        }
        return message;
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

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("type", type);
            json.put("url", getMediaUrl() == null ? null : getMediaUrl().toString());
            json.put("size", size);
            json.put("localPath", getLocalPath() == null ? null : getLocalPath().toString());
        } catch (JSONException e) {
            Log.e(TAG, "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
