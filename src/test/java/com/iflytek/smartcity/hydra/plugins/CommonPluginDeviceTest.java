/*
 * Calls CommonPlugin and UpdatePlugin methods from the home page of a HomePage and checks the
 * answers for: screen and status bar size, status bar icon colour, network type, app version,
 * notification state, cache size and cleaning, and login state from the saved token. call requires
 * success (code 10000) and returns the parsed data, while checks that expect failure use Page
 * directly. JUnit makes a new instance per test, so each test gets its own HomePage, closed
 * afterwards.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.hydra.ScWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * Device information and session, called from the home page through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginDeviceTest {

    private final HomePage page = new HomePage();
    private final ScWebActivity home = page.activity;

    @After
    public void close() {
        page.close();
    }

    /** Makes the page call {@code CommonPlugin.method(params)}; returns the answer's data. */
    private JSONObject call(String method, String params) throws Exception {
        Page.call(home.mHydraWebView, "CommonPlugin", method, params);
        JSONObject answer = Page.answer(home.mHydraWebView);
        // The whole answer is the message, so a failure shows what came back.
        assertEquals(answer.toString(), 10000, answer.getInt("code"));
        return new JSONObject(answer.getString("data"));
    }

    private boolean lightStatusBar() {
        // The light status bar flag gives dark status bar icons.
        return (home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeStatusBarColourAndAr() throws Exception {
        JSONObject size = call("sendStatusBarHeight", "{}");
        // At xhdpi, one dp is two pixels: 24dp is 48 and the 360x640 dp screen is 720x1280 px.
        assertEquals(48, size.getInt("height")); // 24dp
        assertEquals(720, size.getInt("x"));
        assertEquals(1280, size.getInt("y"));
        // Type 1 sets the light status bar flag and type 0 clears it.
        call("setTopbarColor", "{\"type\":1}");
        assertTrue(lightStatusBar());
        call("setTopbarColor", "{\"type\":0}");
        assertFalse(lightStatusBar());
        Page.call(home.mHydraWebView, "CommonPlugin", "go2AR", "{}");
        assertEquals("AR未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkTypeFromConnectivity() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
            // Wi-Fi answers "1" and mobile answers "2".
            assertEquals(type == ConnectivityManager.TYPE_WIFI ? "1" : "2", call("isWifi", "{}").getString("netType"));
        }
        // With no active network, isWifi fails with a message instead of a type.
        shadowOf(cm).setActiveNetworkInfo(null);
        Page.call(home.mHydraWebView, "CommonPlugin", "isWifi", "{}");
        JSONObject answer = Page.answer(home.mHydraWebView);
        assertEquals(99999, answer.getInt("code"));
        assertEquals("当前无网络", answer.getString("data"));
    }

    @Test
    public void versionCodeAndNotificationState() throws Exception {
        Page.call(home.mHydraWebView, "UpdatePlugin", "getVersion", "{}");
        // The version is answered as a string.
        assertEquals("1", new JSONObject(Page.answer(home.mHydraWebView).getString("data")).getString("version"));

        // Robolectric's notification service answers false to the reflective
        // areNotificationsEnabledForPackage whatever the state; this one answers from the shadow's state.
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The interface is hidden, so it is loaded by name.
        Class<?> service = Class.forName("android.app.INotificationManager");
        // areNotificationsEnabledForPackage answers the shadow's state only for this package;
        // every other method returns false.
        Object system = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, m, args) ->
                m.getName().equals("areNotificationsEnabledForPackage") && home.getPackageName().equals(args[0])
                        && nm.areNotificationsEnabled());
        // Replaces NotificationManager's cached static service; finally clears it so later tests
        // get a new one.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", system);
        try {
            // Notifications start enabled.
            assertEquals("true", call("isOpenNotice", "{}").getString("rep"));
            shadowOf(nm).setNotificationsEnabled(false);
            assertEquals("false", call("isOpenNotice", "{}").getString("rep"));
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
        }
    }

    @Test
    public void cacheSizeAndClean() throws Exception {
        // Mounted external storage makes the external cache dir available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(home.getCacheDir(), "page.html"), 100);
        write(new File(home.getExternalCacheDir(), "img/a.png"), 50);
        // Both dirs are counted, nested folders included: 100 + 50 = 150 bytes.
        assertEquals(150, call("getCacheSize", "{}").getLong("size"));
        // Permission is granted before clean, which also clears external storage.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("clean", "{}");
        assertEquals(0, call("getCacheSize", "{}").getLong("size"));
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void loginStateFollowsSavedToken() throws Exception {
        // With no token saved, isLogin is false and the token is an empty string.
        assertEquals(false, call("isLogin", "{}").getBoolean("isLogin"));
        assertEquals("", call("getUserToken", "{}").getString("token"));
        // Only the saved token is checked, so the save's own answer is not read.
        Page.call(home.mHydraWebView, "CommonPlugin", "saveUserInfo", "{\"token\":\"t-9\",\"userInfo\":\"u\"}");
        assertEquals(true, call("isLogin", "{}").getBoolean("isLogin"));
    }
}
