// Stand-in for the IM SDK (not served by any registry): copies a media message's URL to a local file on a worker thread.
package io.rong.imkit;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;

/**
 * One download of one message's media (file:// or http(s):// through java.net.URL, so the JVM
 * proxy settings apply) into <cache dir>/media/<name>. Events on the bus: 101 progress as bytes
 * arrive (at least once), then 100 with the content's local path set, or 103 on any error, or
 * 102 when cancelled. Exactly one of 100/102/103 is posted per download.
 */
final class MediaDownload implements Runnable {

    static final int SUCCESS = 100;
    static final int PROGRESS = 101;
    static final int CANCELED = 102;
    static final int FAILED = 103;

    private static final String TAG = "MediaDownload";
    private static final Map<Integer, MediaDownload> RUNNING = new HashMap<Integer, MediaDownload>();

    private final File cacheDir;
    private final EventBus bus;
    private final Message message;
    private final IRongCallback.IDownloadMediaMessageCallback callback;

    /** Guards finished and the events, so nothing is posted after the final event. */
    private final Object lock = new Object();
    private boolean finished;
    private volatile URLConnection connection;
    private volatile InputStream input;

    private MediaDownload(File cacheDir, EventBus bus, Message message,
                          IRongCallback.IDownloadMediaMessageCallback callback) {
        this.cacheDir = cacheDir;
        this.bus = bus;
        this.message = message;
        this.callback = callback;
    }

    /** Starts a download of the message's media unless one of the same message id is running. */
    static void start(File cacheDir, EventBus bus, Message message,
                      IRongCallback.IDownloadMediaMessageCallback callback) {
        MediaDownload download = new MediaDownload(cacheDir, bus, message, callback);
        synchronized (RUNNING) {
            if (RUNNING.containsKey(message.getMessageId())) {
                return;
            }
            RUNNING.put(message.getMessageId(), download);
        }
        new Thread(download, "media-download-" + message.getMessageId()).start();
    }

    /** Stops the running download of the message; false when none runs. */
    static boolean cancel(Message message) {
        MediaDownload download;
        synchronized (RUNNING) {
            download = RUNNING.get(message.getMessageId());
        }
        return download != null && download.cancel();
    }

    private boolean cancel() {
        synchronized (lock) {
            if (finished) {
                return false;
            }
            finished = true;
            bus.post(new Event.FileMessageEvent(message, 0, CANCELED));
        }
        closeQuietly(input);
        URLConnection open = connection;
        if (open instanceof HttpURLConnection) {
            ((HttpURLConnection) open).disconnect();
        }
        done();
        if (callback != null) {
            callback.onCanceled(message);
        }
        return true;
    }

    @Override
    public void run() {
        MediaMessageContent content = (MediaMessageContent) message.getContent();
        File part = null;
        OutputStream output = null;
        try {
            Uri media = content.getMediaUrl();
            if (media == null || TextUtils.isEmpty(media.toString())) {
                throw new IOException("no media url");
            }
            URLConnection open = toUrl(media).openConnection();
            connection = open;
            open.setConnectTimeout(15000);
            open.setReadTimeout(30000);
            if (open instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) open).getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " for " + media);
                }
            }
            long total = open.getContentLengthLong();
            input = open.getInputStream();

            File dir = new File(cacheDir, "media");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, fileName(content, media));
            part = File.createTempFile("download", ".part", dir);
            output = new FileOutputStream(part);

            byte[] buffer = new byte[8192];
            long read = 0;
            int posted = -1;
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                read += count;
                int progress = total > 0 ? (int) Math.min(100, read * 100 / total) : 0;
                if (progress != posted) {
                    if (!post(progress, PROGRESS)) {
                        return;
                    }
                    posted = progress;
                }
            }
            output.close();
            output = null;
            if (posted < 0 && !post(100, PROGRESS)) {
                return;
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part + " to " + target);
            }
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                content.setLocalPath(Uri.fromFile(target));
                bus.post(new Event.FileMessageEvent(message, 100, SUCCESS));
            }
            if (callback != null) {
                callback.onSuccess(message);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "download of message " + message.getMessageId() + " failed", e);
            boolean report;
            synchronized (lock) {
                report = !finished;
                finished = true;
                if (report) {
                    bus.post(new Event.FileMessageEvent(message, 0, FAILED));
                }
            }
            if (report && callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.DOWNLOAD_FAILED);
            }
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (part != null && part.exists() && !part.delete()) {
                Log.w(TAG, "cannot delete " + part);
            }
            done();
        }
    }

    /** Posts a progress event unless the download already ended; false when it has. */
    private boolean post(int progress, int type) {
        synchronized (lock) {
            if (finished) {
                return false;
            }
            bus.post(new Event.FileMessageEvent(message, progress, type));
        }
        if (callback != null) {
            callback.onProgress(message, progress);
        }
        return true;
    }

    private void done() {
        synchronized (RUNNING) {
            if (RUNNING.get(message.getMessageId()) == this) {
                RUNNING.remove(message.getMessageId());
            }
        }
    }

    private static URL toUrl(Uri media) throws IOException {
        if (media.getScheme() == null) {
            return new File(media.getPath()).toURI().toURL();
        }
        return new URL(media.toString());
    }

    /** The content's name, else the URL's last path segment, else one made from the message id; never a path. */
    private String fileName(MediaMessageContent content, Uri media) {
        String name = content.getName();
        if (TextUtils.isEmpty(name)) {
            name = media.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "media_" + message.getMessageId();
        }
        name = name.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = "media_" + message.getMessageId();
        }
        return name;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed or broken; nothing left to do
            }
        }
    }
}
