package com.iflytek.framebase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatted current time.
 */
public class TimeUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Current time as yyyyMMddHHmmss. */
    public static String getDate() {
        return now("yyyyMMddHHmmss");
    }

    /** Current time as HH:mm. */
    public static String getTime2() {
        return now("HH:mm");
    }

    /** Today as yyyyMMdd. */
    public static String getBirthDate() {
        return now("yyyyMMdd");
    }
}
