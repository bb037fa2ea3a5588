// Stand-in for the IM SDK (not served by any registry): keeps sent messages in a local in-memory store of conversations.
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The message store: conversations keyed by (type, target id), each holding its messages in the
 * order they were sent. The conversation that got the latest message comes first in
 * getConversationList.
 */
public class RongIMClient {

    public enum ErrorCode {
        /** A required argument (message, content, conversation type, target id) was missing. */
        PARAMETER_ERROR,
        /** The media could not be copied to a local file. */
        DOWNLOAD_FAILED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** Insertion order = least recently used first; a conversation is moved to the end on each message. */
    private final LinkedHashMap<String, List<Message>> conversations = new LinkedHashMap<String, List<Message>>();
    private int lastMessageId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client with an empty store (RongIM.init calls this). */
    public static void init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.conversations.clear();
        }
    }

    /**
     * Stores a message as sent by this user: gives it a new message id, SENT status, SEND
     * direction and the current time as sent time. Returns the same message.
     */
    public synchronized Message saveSentMessage(Message message) {
        message.setMessageId(++lastMessageId);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> messages = conversations.remove(key);
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        messages.add(message);
        conversations.put(key, messages);
        return message;
    }

    /** One fresh Conversation per stored conversation (target id and type only), most recent first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> result = new ArrayList<Conversation>();
        synchronized (this) {
            for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
                Message first = entry.getValue().get(0);
                Conversation conversation = new Conversation();
                conversation.setConversationType(first.getConversationType());
                conversation.setTargetId(first.getTargetId());
                result.add(conversation);
            }
        }
        Collections.reverse(result);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** The stored messages of one conversation, oldest first (empty when there are none). */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return String.valueOf(type) + '\u0000' + targetId;
    }
}
