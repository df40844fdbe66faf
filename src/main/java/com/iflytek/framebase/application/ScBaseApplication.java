package com.iflytek.framebase.application;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the application context for code that has none at hand.
 */
public class ScBaseApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
