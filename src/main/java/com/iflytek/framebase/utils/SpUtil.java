package com.iflytek.framebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple SharedPreferences access on one file.
 */
public class SpUtil {
    private static final String SP_NAME = "sc_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored string, or "" when absent. */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /** Stores a string. */
    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
