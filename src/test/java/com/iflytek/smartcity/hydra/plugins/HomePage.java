/*
 * Opens the home page after consent through a Robolectric controller and closes it again. On
 * closing, it checks that every plug-in the page's Hydra holds has left the default EventBus.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Test helper: the home page as Page.home() opens it, after consent, and closed again; its
 * plug-ins leave EventBus with it.
 */
final class HomePage {

    private final ActivityController<ScWebActivity> controller;
    final ScWebActivity activity;

    HomePage() {
        // Consent is stored before the activity is built, so the page starts as it does after a
        // user has agreed.
        Page.consent();
        controller = Robolectric.buildActivity(ScWebActivity.class, new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create())).setup();
        activity = controller.get();
    }

    void close() {
        controller.pause().stop().destroy();
        // Reads the private plugins map from Hydra by reflection. After destroy, every plug-in in
        // it must be unregistered.
        Map<String, Object> plugins = ReflectionHelpers.getField(activity.mHydra, "plugins");
        for (Object plugin : plugins.values()) {
            assertFalse(EventBus.getDefault().isRegistered(plugin));
        }
    }
}
