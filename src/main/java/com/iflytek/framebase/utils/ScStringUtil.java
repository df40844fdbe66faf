package com.iflytek.framebase.utils;

/**
 * String helpers.
 */
public class ScStringUtil {

    /** True when the string is not null and holds something other than whitespace. */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
