package com.iflytek.framebase.utils;

import android.content.Context;

/**
 * Screen metrics.
 */
public class UtilScreen {

    /** Screen width in pixels. */
    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
