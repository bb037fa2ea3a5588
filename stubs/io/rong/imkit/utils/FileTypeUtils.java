// Stand-in for the IM SDK (not served by any registry): file-type helpers (MIME type and icon from a file name's extension).
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileTypeUtils {

    private FileTypeUtils() {
    }

    /**
     * An ACTION_VIEW intent for the saved file, typed by the file name's extension (the saved
     * path's when the name has none), or null when no MIME type is known for it.
     */
    public static Intent getOpenFileIntent(String fileName, String fileSavePath) {
        String mimeType = mimeType(fileName);
        if (mimeType == null) {
            mimeType = mimeType(fileSavePath);
        }
        if (mimeType == null || fileSavePath == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileSavePath)), mimeType);
        return intent;
    }

    /** A platform drawable for the file's kind: image, video, audio or any other file. */
    public static int fileTypeImageId(String fileName) {
        // Platform drawables are returned here, where the real kit returns its own file-type
        // icons.
        String mimeType = mimeType(fileName);
        if (mimeType == null) {
            return android.R.drawable.ic_menu_agenda;
        }
        if (mimeType.startsWith("image/")) {
            return android.R.drawable.ic_menu_gallery;
        }
        if (mimeType.startsWith("video/")) {
            return android.R.drawable.ic_media_play;
        }
        if (mimeType.startsWith("audio/")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        }
        return android.R.drawable.ic_menu_agenda;
    }

    private static String mimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return null;
        }
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
