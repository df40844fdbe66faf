package com.iflytek.framebase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * App-level helpers.
 */
public class ScAppUtil {
    /** Whether the app is debuggable; read by {@link ScLogUtil}. On until synced. */
    static volatile boolean isDebug = true;

    /**
     * Reads FLAG_DEBUGGABLE from the app's ApplicationInfo and keeps it for {@link ScLogUtil}.
     */
    public static void syncIsDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
