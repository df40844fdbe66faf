package com.iflytek.hydra.framework;

import android.view.View;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;

/**
 * What a plug-in and its screen see of the bridge.
 */
public interface HydraEngine {
    HydraContainer getContainer();

    /**
     * The page's WebView.
     */
    View getView();

    /**
     * Calls the page back with the result of the call that msg carries.
     */
    void sendResult(JsMessage msg, JsResult result);

    /**
     * Hands a permission answer on to every plug-in that has been built.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
