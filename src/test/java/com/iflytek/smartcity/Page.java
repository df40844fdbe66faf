package com.iflytek.smartcity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: opens the home page as the app does and calls the bridge as page script does.
 */
public final class Page {

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the consent the privacy screen stores.
     */
    public static void consent() {
        app().setString("USER_AUTHORIZATION", "authorization");
    }

    /**
     * ScWebActivity as HydraManager.loadWebView starts it.
     */
    public static ScWebActivity home() {
        Intent intent = new Intent(app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create());
        return Robolectric.buildActivity(ScWebActivity.class, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the page call {@code HydraBridge.exec(action, method, params, "cb")} and runs the UI
     * thread until it is idle.
     */
    public static void call(WebView webView, String action, String method, String params) {
        ((Hydra) shadowOf(webView).getJavascriptInterface(Hydra.BRIDGE_NAME)).exec(action, method, params, "cb");
        idle();
    }

    /**
     * The last answer the page received: {code, data, keep}, or null.
     */
    public static JSONObject answer(WebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        return new JSONObject(script.substring(script.indexOf(',') + 1, script.length() - 1));
    }
}
