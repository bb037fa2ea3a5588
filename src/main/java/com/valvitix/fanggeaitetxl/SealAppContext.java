/*
 * Keeps one process-wide holder of the application context, set by init and read back through
 * getInstance, and hands out an IM connect callback that only logs. init must run before anything
 * calls getInstance, which returns null until then. init also closes SealUserInfoManager's store,
 * so the next openDB builds it from the new context. Base64TeCode is a separate static helper that
 * turns base64 text into a file on disk.
 */
package com.valvitix.fanggeaitetxl;

import android.content.Context;
import android.util.Base64;

import com.valvitix.fanggeaitetxl.server.utils.NLog;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the application context for the app's singletons, and the IM connect callback.
 */
public class SealAppContext {

    private static final String TAG = "SealAppContext";

    private static SealAppContext sInstance;

    private Context mContext;

    private SealAppContext(Context context) {
        mContext = context;
    }

    /**
     * Called once per app start: keeps the new app context, and closes a friends store left open
     * by an earlier start in the same process (App opens the store after this).
     */
    public static synchronized void init(Context context) {
        // The application context is stored instead of the one passed in, so the singleton never
        // holds on to an Activity for the life of the process.
        sInstance = new SealAppContext(context.getApplicationContext());
        // Because closeDB sets mDB to null, openDB's same-user shortcut cannot reuse a store from
        // an earlier start. It must build a fresh helper from the context set on the line above.
        SealUserInfoManager.getInstance().closeDB();
    }

    /**
     * Null until init has run.
     */
    public static SealAppContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public RongIMClient.ConnectCallback getConnectCallback() {
        // Each call builds a new callback object. Every outcome is only logged, so a caller that
        // has to react to a failed connect must pass a callback of its own.
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                NLog.e(TAG, "ConnectCallback connect onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                NLog.d(TAG, "ConnectCallback connect onSuccess " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                NLog.e(TAG, "ConnectCallback connect onError-ErrorCode=" + errorCode);
            }
        };
    }

    /**
     * Decodes base64 and writes the bytes to path, creating its parent folders. A null or
     * undecodable string, or a failed write, leaves no file and is only logged.
     */
    public static void Base64TeCode(String path, String base64) {
        if (path == null || base64 == null) {
            return;
        }
        byte[] buffer;
        try {
            // Malformed text makes decode throw IllegalArgumentException. The catch below returns
            // before any file is opened.
            buffer = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            NLog.e(TAG, "Base64TeCode bad base64: " + e.getMessage());
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the folders cannot be made, the FileOutputStream
        // below throws, and that failure is logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file at path, so the write replaces its
            // old contents.
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (IOException e) {
            NLog.e(TAG, "Base64TeCode write failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
