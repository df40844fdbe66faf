package com.iflytek.logger;

import android.util.Log;

public class UnicLog {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
