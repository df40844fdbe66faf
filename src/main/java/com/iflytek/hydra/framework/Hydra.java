package com.iflytek.hydra.framework;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The JavaScript bridge. It builds the page's WebView and puts one object on it, named
 * {@value #BRIDGE_NAME}; a page calls {@code HydraBridge.exec(action, method, paramsJson, callbackId)}
 * and is answered through {@code hydraCallback(callbackId, {code, data, keep})}. Plug-ins are built
 * from their class names on their first call. Nothing here depends on the WebView's clients, which
 * the screen may replace.
 */
public class Hydra implements HydraEngine {
    public static final String BRIDGE_NAME = "HydraBridge";
    public static final int CODE_FAILURE = 99999;

    private final HydraContainer container;
    private final WebView webView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, HydraPlugin> plugins = new HashMap<>();

    public Hydra(HydraContainer container, String url) {
        this.container = container;
        webView = new WebView(container.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, BRIDGE_NAME);
        webView.loadUrl(url);
    }

    public void registerPlugin(String action, String className) {
        pluginClasses.put(action, className);
    }

    public void addPlugin(HydraPlugin plugin) {
        plugins.put(plugin.getClass().getSimpleName(), plugin);
    }

    /**
     * Called by the page, on the WebView's bridge thread; the plug-in method runs on the UI thread.
     */
    @JavascriptInterface
    public void exec(final String action, final String method, final String params, final String callbackId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                JsMessage msg = new JsMessage();
                msg.action = action;
                msg.method = method;
                msg.callbackId = callbackId;
                try {
                    msg.parameters = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
                    HydraPlugin plugin = getPlugin(action);
                    if (plugin == null) {
                        sendResult(msg, new JsResult(CODE_FAILURE, "no plugin " + action, 0));
                        return;
                    }
                    Method m = plugin.getClass().getMethod(method, JsMessage.class);
                    m.invoke(plugin, msg);
                } catch (JSONException e) {
                    sendResult(msg, new JsResult(CODE_FAILURE, "bad parameters", 0));
                } catch (NoSuchMethodException e) {
                    sendResult(msg, new JsResult(CODE_FAILURE, "no method " + action + "." + method, 0));
                } catch (InvocationTargetException | IllegalAccessException e) {
                    sendResult(msg, new JsResult(CODE_FAILURE, String.valueOf(e.getCause()), 0));
                }
            }
        });
    }

    private HydraPlugin getPlugin(String action) {
        HydraPlugin plugin = plugins.get(action);
        String className = pluginClasses.get(action);
        if (plugin == null && className != null) {
            try {
                plugin = (HydraPlugin) Class.forName(className).getConstructor(HydraEngine.class).newInstance(this);
                plugins.put(action, plugin);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return plugin;
    }

    @Override
    public HydraContainer getContainer() {
        return container;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void sendResult(JsMessage msg, JsResult result) {
        final String script;
        try {
            JSONObject answer = new JSONObject().put("code", result.code).put("data", result.data).put("keep", result.keep);
            script = "hydraCallback(" + JSONObject.quote(msg.callbackId) + "," + answer + ")";
        } catch (JSONException e) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (HydraPlugin plugin : plugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onDestroy() {
        for (HydraPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
