// Stand-in for the IM SDK (not served by any registry): a message content that points at a media file.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Media contents carry a remote media URL, a local copy's path (set once downloaded) and a file
 * name. Subclasses encode and parcel these fields themselves.
 */
public abstract class MediaMessageContent extends MessageContent {

    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
