package com.iflytek.mobilex.hybrid;

/**
 * Turns a configured start url into the one to load: an absolute url stays, a relative one is
 * taken from the app's bundled pages.
 */
public class ConfigParser {
    private static final String ASSET_ROOT = "file:///android_asset/www/";

    public static String parseUrl(String url) {
        if (url.contains(":")) {
            return url;
        }
        return ASSET_ROOT + (url.startsWith("/") ? url.substring(1) : url);
    }
}
