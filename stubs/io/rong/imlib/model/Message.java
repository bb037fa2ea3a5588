// Stand-in for the IM SDK (not served by any registry): one message of a conversation, parcelable with its content.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        SENT, RECEIVED
    }

    public static class ReceivedStatus {
        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent content;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private ReceivedStatus receivedStatus;
    private String senderUserId;
    private String objectName;
    private String uId;
    private long sentTime;
    private long receivedTime;
    private String extra;
    private ReadReceiptInfo readReceiptInfo;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    private Message(Parcel in) {
        messageId = in.readInt();
        conversationType = readEnum(in, Conversation.ConversationType.class);
        targetId = in.readString();
        messageDirection = readEnum(in, MessageDirection.class);
        sentStatus = readEnum(in, SentStatus.class);
        if (in.readInt() == 1) {
            receivedStatus = new ReceivedStatus(in.readInt());
        }
        senderUserId = in.readString();
        objectName = in.readString();
        uId = in.readString();
        sentTime = in.readLong();
        receivedTime = in.readLong();
        extra = in.readString();
        readReceiptInfo = in.readParcelable(ReadReceiptInfo.class.getClassLoader());
        content = in.readParcelable(MessageContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        writeEnum(dest, conversationType);
        dest.writeString(targetId);
        writeEnum(dest, messageDirection);
        writeEnum(dest, sentStatus);
        if (receivedStatus == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(receivedStatus.getFlag());
        }
        dest.writeString(senderUserId);
        dest.writeString(objectName);
        dest.writeString(uId);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeString(extra);
        dest.writeParcelable(readReceiptInfo, flags);
        dest.writeParcelable(content, flags);
    }

    private static void writeEnum(Parcel dest, Enum<?> value) {
        dest.writeString(value == null ? null : value.name());
    }

    private static <E extends Enum<E>> E readEnum(Parcel in, Class<E> type) {
        String name = in.readString();
        return name == null ? null : Enum.valueOf(type, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    /**
     * Only setters exist for these fields in this stub, unlike the SDK's Message, which also has
     * getters for them.
     */
    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setReadReceiptInfo(ReadReceiptInfo readReceiptInfo) {
        this.readReceiptInfo = readReceiptInfo;
    }
}
