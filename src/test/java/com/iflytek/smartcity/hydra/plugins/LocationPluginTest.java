/*
 * Calls LocationPlugin's getLocationParam, goOpenGps and navigation through the bridge. The shadow
 * LocationManager provides the device fix and switches GPS on or off, and the ShowMapDialog's rows
 * are clicked directly. Permissions, the provider and a last known fix are set before the activity
 * is built, so the page starts with location available. Package and activity shadows decide
 * whether a row launches an installed map app or a market link.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.customView.ShowMapDialog;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.utils.BDLocationUtil;
import com.iflytek.smartcity.utils.Gps;
import com.iflytek.smartcity.utils.MapUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

/** getLocationParam and goOpenGps, navigation through ShowMapDialog. */
@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {
    /**
     * Shadow of the system LocationManager, used to switch the GPS provider and to feed fixes.
     */
    private ShadowLocationManager gps;
    private ActivityController<ScWebActivity> controller;
    private ScWebActivity page;

    @Before
    public void setUp() {
        Page.consent();
        shadowOf(Page.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) Page.app().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fix inside China is in place before the activity starts, so the page's location client
        // can report it.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.82, 117.22));
        Intent intent = new Intent(Page.app(), ScWebActivity.class)
                .putExtra(HydraConfig.HYDRA_THIS_CONFIG, new HydraConfig.Builder().create());
        controller = Robolectric.buildActivity(ScWebActivity.class, intent).setup();
        page = controller.get();
        // Runs the location work the page posted during startup.
        Page.idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Stamped with the current time, as a live fix would be.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Makes one bridge call and returns the page's latest answer.
     */
    private JSONObject call(String method, String params) throws Exception {
        Page.call(page.mHydraWebView, "LocationPlugin", method, params);
        return Page.answer(page.mHydraWebView);
    }

    /** The client delivers GCJ-02, which the plug-in turns back into the device's WGS-84 fix. */
    @Test
    public void getLocationParamAnswersTheDevicePosition() throws Exception {
        // Code 10000 is what this test expects from a successful answer.
        JSONObject answer = call("getLocationParam", "{}");
        assertEquals(10000, answer.getInt("code"));
        JSONObject data = new JSONObject(answer.getString("data"));
        Gps twice = BDLocationUtil.gcj02_To_Wgs84(31.82, 117.22);
        // Converting this point once more moves it by over 3e-3 degrees in latitude plus
        // longitude, far beyond the 1e-5 tolerance below. An answer matching the device fix was
        // therefore converted back exactly once.
        assertTrue(Math.abs(twice.getLat() - 31.82) + Math.abs(twice.getLon() - 117.22) > 3e-3);
        assertEquals(31.82, data.getDouble("lat"), 1e-5);
        assertEquals(117.22, data.getDouble("lon"), 1e-5);
        assertTrue(data.has("address"));
    }

    @Test
    public void outsideChinaOrGpsOffAnswersFailureAndGoOpenGpsOpensSettings() throws Exception {
        // A fix outside China is rejected even while GPS is on.
        gps.simulateLocation(fix(48.85, 2.35));
        Page.idle();
        assertEquals("GPS定位失败", call("getLocationParam", "{}").getString("data"));
        call("goOpenGps", "{}");
        // With GPS on, goOpenGps starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // With the provider off, the answer is failure code 99999, and goOpenGps opens the
        // location settings.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject answer = call("getLocationParam", "{}");
        assertEquals(99999, answer.getInt("code"));
        assertEquals("GPS定位未开启", answer.getString("data"));
        call("goOpenGps", "{}");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    /** Navigation asks for location when it lacks it; rows open an installed map app, else the market. */
    @Test
    public void navigationRowsOpenTheMapAppOrTheMarketAndCancelCloses() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Without location permission, navigate() opens the dialog and the page asks for
        // permission. The dialog is dismissed, and the request screen carries both permissions.
        shadowOf(Page.app()).denyPermissions(location);
        navigate().dismiss();
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(page).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        shadowOf(Page.app()).grantPermissions(location);
        // Installing the first row's map package removes the install suffix from that row. A click
        // then launches that package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapUtils.PN_GAODE_MAP;
        shadowOf(Page.app().getPackageManager()).installPackage(amap);
        TextView installed = navigate().findViewById(R.id.tv_gaode_map);
        assertFalse(installed.getText().toString().endsWith("（安装）"));
        installed.performClick();
        assertEquals(MapUtils.PN_GAODE_MAP, shadowOf(page).getNextStartedActivity().getPackage());
        // Removed again so that all three rows show the install suffix in the loop below.
        shadowOf(Page.app().getPackageManager()).removePackage(MapUtils.PN_GAODE_MAP);

        // A test activity that answers VIEW intents with the market scheme, so each row's market
        // link resolves to something.
        ComponentName market = new ComponentName("test.market", "test.market.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(Page.app().getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(Page.app().getPackageManager()).addIntentFilterForActivity(market, filter);
        // Rows and the package id each row's market link must name, in the same order.
        int[] rows = {R.id.tv_gaode_map, R.id.tv_baidu_map, R.id.tv_tencent_map};
        String[] apps = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
        for (int i = 0; i < rows.length; i++) {
            ShowMapDialog dialog = navigate();
            TextView row = dialog.findViewById(rows[i]);
            assertTrue(row.getText().toString().endsWith("（安装）"));
            row.performClick();
            // A click closes the dialog and starts the market intent for that row's package.
            assertFalse(dialog.isShowing());
            assertEquals("market://details?id=" + apps[i],
                    shadowOf(page).getNextStartedActivity().getDataString());
        }
        ShowMapDialog dialog = navigate();
        // Cancel closes the dialog without starting any activity.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private ShowMapDialog navigate() throws Exception {
        // Navigation with fixed coordinates. The latest dialog must be a showing ShowMapDialog,
        // which each caller then acts on.
        call("navigation", "{\"latitude\":\"31.9\",\"longitude\":\"117.3\"}");
        ShowMapDialog dialog = (ShowMapDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
