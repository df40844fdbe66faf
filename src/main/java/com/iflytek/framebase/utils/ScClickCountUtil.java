package com.iflytek.framebase.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class ScClickCountUtil {
    /** Minimum time between two accepted taps, in ms. */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -1;

    /**
     * Returns true when the tap may be handled: the first tap, or a tap at least
     * {@link #MIN_CLICK_INTERVAL} ms after the last accepted one. Returns false otherwise.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
