// Stand-in for the IM SDK (not served by any registry): a link message (title, text, image URL, link URL).
package io.rong.message;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike the SDK's own content classes, this stub has no MessageTag annotation, which is where the
 * SDK takes a content type's object name from to register and look it up.
 */
public class RichContentMessage extends MessageContent {

    private static final String TAG = "RichContentMessage";

    private String title;
    private String content;
    private String imgUrl;
    private String url;

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject json = parse(data);
        title = json.isNull("title") ? null : json.optString("title");
        content = json.isNull("content") ? null : json.optString("content");
        imgUrl = json.isNull("imgUrl") ? null : json.optString("imgUrl");
        url = json.isNull("url") ? null : json.optString("url");
    }

    public RichContentMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("imgUrl", imgUrl);
            json.put("url", url);
        } catch (JSONException e) {
            Log.e(TAG, "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel source) {
            return new RichContentMessage(source);
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
