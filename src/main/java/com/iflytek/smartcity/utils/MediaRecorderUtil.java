package com.iflytek.smartcity.utils;

import android.content.Context;

/**
 * Holder for the recording helpers of a screen; CommonPlugin creates one with its page.
 */
public class MediaRecorderUtil {
    private final Context context;

    public MediaRecorderUtil(Context context) {
        this.context = context;
    }
}
