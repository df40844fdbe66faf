/*
 * Supplies the environment hooks the Sonic SDK calls at runtime. Cookies are read and written
 * through the smtt CookieManager singleton, and log messages go to android.util.Log. Responses are
 * built as smtt WebResourceResponse objects, and background tasks run on fresh threads. Several
 * hooks return constants: the network always reports valid, every URL counts as a Sonic URL, and
 * no host has a direct address.
 */
package com.iflytek.hydra.framework.sonic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public String getCurrentUserAccount() {
        // Every session is reported under this one fixed account string.
        return "sonic-demo-master";
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public void showToast(CharSequence text, int duration) {

    }

    @Override
    public void log(String tag, int level, String message) {
        // Levels other than DEBUG, INFO and ERROR, such as WARN or VERBOSE, are written at debug
        // level.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Mobile Safari/537.36";
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
        // You can log the error event, execution time, and error message to determine the cause of the error and improve the program.
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Response headers are attached only on API 21 and above. Older devices get the response
        // with MIME type, encoding and body only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
            return resourceResponse;
        } else {
            return resourceResponse;
        }
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without touching the cookie manager when the URL is empty or the list is
        // null or empty.
        if (TextUtils.isEmpty(url) || cookies == null || cookies.size() <= 0) {
            return false;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Each cookie string is set separately, so two Set-Cookie values lead to two calls. The
        // method returns true once the loop ends.
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        return true;
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // Each task gets its own new thread named SonicThread.
        new Thread(task, "SonicThread").start();
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getHostDirectAddress(String host) {
        return null;
    }

}
