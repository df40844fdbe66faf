package com.iflytek.framebase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.framebase.application.ScBaseApplication;

import java.io.File;

/**
 * Common helpers.
 */
public class ScCommUtil {
    private static ScCommUtil instance;

    private ScCommUtil() {
    }

    /** The shared instance. */
    public static synchronized ScCommUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScCommUtil();
        }
        return instance;
    }

    /** Whether the package is installed. */
    public static boolean isMobileApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A javascript: url calling the page function with param as a quoted string. */
    public static String formatCrossJsMethod(String method, String param) {
        return "javascript:" + method + "('" + param + "')";
    }

    /** Folder for camera photos, "&lt;root&gt;/image/", with a trailing separator. */
    public static String getImgFilePath() {
        return new File(ScFileUtil.getRootDir(ScBaseApplication.getAppContext()), "image").getPath()
                + File.separator;
    }

    /** Installed version code of the package, 0 if not installed. */
    public int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
