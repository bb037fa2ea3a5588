// Stand-in for the IM SDK (not served by any registry): the kit's entry point; sends into RongIMClient's local store, downloads media locally.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private static Context sContext;
    private static final List<Class<? extends MessageContent>> sMessageTypes = new ArrayList<Class<? extends MessageContent>>();
    private static final List<IContainerItemProvider.MessageProvider<?>> sTemplates = new ArrayList<IContainerItemProvider.MessageProvider<?>>();
    private static String sConnectedToken;

    private RongIM() {
    }

    /**
     * Keeps the application context, starts the image loader (default configuration) and
     * RongContext, and starts the client with an empty store, no registrations and no connection.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(sContext));
        }
        RongContext.init(sContext);
        RongIMClient.init(sContext);
        sMessageTypes.clear();
        sTemplates.clear();
        sConnectedToken = null;
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        if (!sMessageTypes.contains(type)) {
            sMessageTypes.add(type);
        }
    }

    /** The content classes registered since init, in registration order. */
    public static synchronized List<Class<? extends MessageContent>> getRegisteredMessageTypes() {
        return new ArrayList<Class<? extends MessageContent>>(sMessageTypes);
    }

    public static synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        sTemplates.add(provider);
    }

    /** The providers registered since init, in registration order. */
    public static synchronized List<IContainerItemProvider.MessageProvider<?>> getRegisteredTemplates() {
        return new ArrayList<IContainerItemProvider.MessageProvider<?>>(sTemplates);
    }

    /**
     * An empty token is refused (onTokenIncorrect). Any other token becomes the connected one and
     * doubles as the user id given to onSuccess. The callback runs before this returns.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        // The real kit checks the token with the RongCloud server and reports the result later;
        // here any non-empty token is accepted at once, with no network use.
        synchronized (RongIM.class) {
            sConnectedToken = token;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /** The token of the last successful connect since init, or null. */
    public static synchronized String getConnectedToken() {
        return sConnectedToken;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Stores a new message with the content in the (type, targetId) conversation; the callback may be null. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(null, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // Nothing goes to a server here, unlike the real kit: the message is only handed to
        // RongIMClient.saveSentMessage, and pushContent and pushData, which the real kit uses for
        // push notifications, are ignored.
        Message message = send(Message.obtain(targetId, type, content));
        if (callback != null) {
            callback.onSuccess(message.getMessageId());
        }
    }

    /** Stores the message (a media content's files stay where they are); the callback may be null. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        if (message == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId()) || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        // The real kit uploads the media files before sending; this stub uploads nothing and
        // stores the message as given.
        send(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    private Message send(Message message) {
        message.setSenderUserId(getConnectedToken());
        return RongIMClient.getInstance().saveSentMessage(message);
    }

    /** Opens rong://<package>/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, "private", targetId, title);
    }

    /** Opens rong://<package>/conversation/group?targetId=..&title=.. */
    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, "group", targetId, title);
    }

    private void startConversation(Context context, String type, String targetId, String title) {
        Uri uri = new Uri.Builder()
                .scheme("rong")
                .authority(context.getPackageName())
                .appendPath("conversation")
                .appendPath(type)
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no conversation screen for " + uri, e);
        }
    }

    /**
     * Copies the media content's URL to a local file on a worker thread, posting
     * Event.FileMessageEvent 101 (progress), then 100 (local path set) or 103 (error) on
     * RongContext's event bus. A second call for a message id already downloading does nothing.
     * The callback may be null.
     */
    public void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        if (message == null) {
            if (callback != null) {
                callback.onError(null, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        RongContext rongContext = RongContext.getInstance();
        if (rongContext == null) {
            Log.e(TAG, "downloadMediaMessage before RongIM.init");
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.DOWNLOAD_FAILED);
            }
            return;
        }
        if (!(message.getContent() instanceof MediaMessageContent)) {
            rongContext.getEventBus().post(new Event.FileMessageEvent(message, 0, MediaDownload.FAILED));
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        MediaDownload.start(rongContext.getCacheDir(), rongContext.getEventBus(), message, callback);
    }

    /** Stops the message's running download, which posts 102; the callback (may be null) hears whether one ran. */
    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        boolean canceled = message != null && MediaDownload.cancel(message);
        if (callback != null) {
            if (canceled) {
                callback.onSuccess();
            } else {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
        }
    }
}
