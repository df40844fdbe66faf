package com.iflytek.mobilex.utils;

/**
 * Null-safe blank checks: null, "" and whitespace are blank.
 */
public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
