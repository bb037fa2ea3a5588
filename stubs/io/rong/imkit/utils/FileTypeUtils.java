// Stand-in for the IM SDK (not served by any registry): file-type helpers (MIME type and icon from a file name's extension).
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeUtils {

    /** Extensions known without asking the platform (whose table can be empty, e.g. under Robolectric). */
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("rar", "application/x-rar-compressed");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
    }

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
        String mimeType = MIME_TYPES.get(extension);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
