/*
 * isDebug is one static switch for the whole process and starts off; error lines are always
 * written, whatever its value.
 */
package com.valvitix.fanggeaitetxl.server.utils;

import android.util.Log;

/**
 * Log wrapper; debug lines are written only while debug is on.
 */
public class NLog {

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
