package com.iflytek.mobilex.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's own image cache folder, made if missing.
     */
    public static File getOwnCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
