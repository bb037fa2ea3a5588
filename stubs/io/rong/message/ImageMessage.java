// Stand-in for the IM SDK (not served by any registry): an image message (remote = media URL, local = local path, plus a thumbnail).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MediaMessageContent;

/**
 * The remote URI is the media URL and the local URI is the local path of MediaMessageContent, so a
 * download of the image fills the local URI as well.
 */
public class ImageMessage extends MediaMessageContent {

    private static final String TAG = "ImageMessage";

    private Uri thumUri;
    private String base64;
    private boolean isFull;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parse(data);
        setName(json.isNull("name") ? null : json.optString("name"));
        setMediaUrl(json.isNull("url") ? null : Uri.parse(json.optString("url")));
        setLocalPath(json.isNull("localPath") ? null : Uri.parse(json.optString("localPath")));
        thumUri = json.isNull("thumUri") ? null : Uri.parse(json.optString("thumUri"));
        base64 = json.isNull("base64") ? null : json.optString("base64");
        isFull = json.optBoolean("isFull", false);
    }

    public ImageMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.setLocalPath(localUri);
        return message;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setLocalUri(Uri localUri) {
        setLocalPath(localUri);
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("url", getMediaUrl() == null ? null : getMediaUrl().toString());
            json.put("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.put("thumUri", thumUri == null ? null : thumUri.toString());
            json.put("base64", base64);
            json.put("isFull", isFull);
        } catch (JSONException e) {
            Log.e(TAG, "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
