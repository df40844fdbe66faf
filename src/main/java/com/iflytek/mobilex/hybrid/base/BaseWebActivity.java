package com.iflytek.mobilex.hybrid.base;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.hydra.framework.HydraEngine;

/**
 * Base of the screens that show a bridge page. mAppView is the page's engine, whose view is the
 * WebView; permission answers are handed on to its plug-ins.
 */
public abstract class BaseWebActivity extends AppCompatActivity {
    protected HydraEngine mAppView;

    /**
     * The group the page's view goes in, or null when the screen places it itself.
     */
    protected abstract ViewGroup buildWebContainer();

    /**
     * Page events ("onPageStarted", "onPageFinished", ...) with their url.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAppView != null) {
            mAppView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
