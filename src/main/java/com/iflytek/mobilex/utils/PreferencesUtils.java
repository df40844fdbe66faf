/*
 * Reads and writes string settings in one named preferences file, opened in private mode on every
 * call, so no handle is kept between calls.
 */
package com.iflytek.mobilex.utils;

import android.content.Context;

/**
 * String settings in the app's default preferences file.
 */
public class PreferencesUtils {
    private static final String NAME = "mobilex_preferences";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // failed write is never reported here.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
