package com.iflytek.smartcity.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.framebase.application.ScBaseApplication;
import com.iflytek.framebase.utils.ScCommUtil;
import com.iflytek.mobilex.utils.StreamUtils;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class Util {

    /**
     * Whether WeChat is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        return ScCommUtil.isMobileApp(context, "com.tencent.mm");
    }

    /**
     * Loads the picture off the UI thread and sends message 1 with the Bitmap. A blank url, or one
     * that gives no picture, sends the app icon instead.
     */
    public static void returnBitMap(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (StringUtils.isNotBlank(url)) {
                    InputStream in = null;
                    try {
                        in = new URL(url).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.close(in);
                    }
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(ScBaseApplication.getAppContext().getResources(), R.mipmap.ic_launcher);
                }
                handler.sendMessage(Message.obtain(handler, 1, bitmap));
            }
        }).start();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Bytes of all files under the given folders.
     */
    public static long getCacheSize(File... dirs) {
        long size = 0;
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) {
                size += dir.length();
                continue;
            }
            for (File f : files) {
                size += getCacheSize(f);
            }
        }
        return size;
    }

    /**
     * Empties the app's cache folders; true when everything in them was deleted.
     */
    public static boolean cleanCache(Context context) {
        boolean done = deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            done &= deleteContents(context.getExternalCacheDir());
        }
        return done;
    }

    /**
     * Clears the cached pages after an update so the new version's pages load.
     */
    public static void clean(Context context) {
        cleanCache(context);
    }

    private static boolean deleteContents(File dir) {
        boolean done = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                done &= deleteContents(f) & f.delete();
            }
        }
        return done;
    }
}
