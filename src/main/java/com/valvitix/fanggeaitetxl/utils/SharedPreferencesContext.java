/*
 * Holds a single instance over the private "config" preferences file; each init call builds a new
 * instance and replaces the earlier one.
 */
package com.valvitix.fanggeaitetxl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's "config" preferences.
 */
public class SharedPreferencesContext {

    private static SharedPreferencesContext mInstance;

    private SharedPreferences mPreferences;

    private SharedPreferencesContext(Context context) {
        mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mInstance = new SharedPreferencesContext(context);
    }
}
