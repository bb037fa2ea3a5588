// Stand-in for the IM SDK (not served by any registry): a contact notification (friend request and the like).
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
public class ContactNotificationMessage extends MessageContent {

    private static final String TAG = "ContactNotificationMsg";

    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;

    private ContactNotificationMessage() {
    }

    public ContactNotificationMessage(byte[] data) {
        JSONObject json = parse(data);
        operation = json.isNull("operation") ? null : json.optString("operation");
        sourceUserId = json.isNull("sourceUserId") ? null : json.optString("sourceUserId");
        targetUserId = json.isNull("targetUserId") ? null : json.optString("targetUserId");
        message = json.isNull("message") ? null : json.optString("message");
    }

    public ContactNotificationMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage content = new ContactNotificationMessage();
        content.operation = operation;
        content.sourceUserId = sourceUserId;
        content.targetUserId = targetUserId;
        content.message = message;
        return content;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operation", operation);
            json.put("sourceUserId", sourceUserId);
            json.put("targetUserId", targetUserId);
            json.put("message", message);
        } catch (JSONException e) {
            Log.e(TAG, "encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel source) {
            return new ContactNotificationMessage(source);
        }

        @Override
        public ContactNotificationMessage[] newArray(int size) {
            return new ContactNotificationMessage[size];
        }
    };
}
