package com.iflytek.framebase.utils;

import android.util.Log;

/**
 * Log output that is only written while the app is debuggable (see {@link ScAppUtil#syncIsDebug}).
 */
public class ScLogUtil {

    /** Debug log. */
    public static void d(String tag, String msg) {
        if (ScAppUtil.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Info log. */
    public static void i(String tag, String msg) {
        if (ScAppUtil.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
