package com.iflytek.hydra.framework;

import android.content.Context;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;

/**
 * Base of the bridge's plug-ins. A page reaches each public method that takes one
 * {@link JsMessage}. mContext is set here, before a subclass's field initialisers run.
 */
public abstract class HydraPlugin {
    protected final HydraEngine mEngine;
    protected Context mContext;

    public HydraPlugin(HydraEngine engine) {
        mEngine = engine;
        mContext = engine.getContainer().getActivity();
    }

    public Context getContext() {
        return mContext;
    }

    public void sendResult(JsMessage msg, int code, String data) {
        sendResult(msg, new JsResult(code, data, 0));
    }

    /**
     * A null message sends nothing.
     */
    public void sendResult(JsMessage msg, JsResult result) {
        if (msg != null) {
            mEngine.sendResult(msg, result);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Called when the container is destroyed, to release what the plug-in holds.
     */
    public void onDestroy() {
    }
}
