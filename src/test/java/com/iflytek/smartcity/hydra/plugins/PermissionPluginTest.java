/*
 * Calls CommonPlugin's havePermission, getPermission and openPermission from the home page through
 * the bridge. The test answers the system permission screen by hand through answerRequest.
 * answerRequest takes the recorded request intent, grants or denies its permissions, sets the
 * rationale flag and delivers the result as the system would. Each test builds a fresh HomePage as
 * a field, and the @After method closes it. Whether a denial can be asked again or is for good
 * decides if a settings dialog follows.
 */
package com.iflytek.smartcity.hydra.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.smartcity.Page;
import com.iflytek.smartcity.hydra.ScWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Permissions, called from the home page through the bridge (with consent stored, so the page
 * has its location client).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {

    /**
     * Extra under which the platform carries the permission names, both in the request intent and
     * in its result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Built in the field initializer, so each test gets a new page before its method runs.
     */
    private final HomePage page = new HomePage();
    private final ScWebActivity home = page.activity;

    @After
    public void close() {
        page.close();
    }

    /** Calls {@code CommonPlugin.method({"permission":code})}; returns the answer. */
    private JSONObject call(String method, String code) throws Exception {
        // The code is placed in the JSON as written: a bare number such as 3, or a quoted list
        // such as "\"1,3\"" for several permissions.
        Page.call(home.mHydraWebView, "CommonPlugin", method, "{\"permission\":" + code + "}");
        return Page.answer(home.mHydraWebView);
    }

    private String have(String code) throws Exception {
        // The answer's data is a JSON string whose permission field reads "ok" or "no".
        return new JSONObject(call("havePermission", code).getString("data")).getString("permission");
    }

    /**
     * The user answers the system's permission screen, which the system hands back as it does (a
     * direct onRequestPermissionsResult would leave the Activity's one-request-at-a-time flag set).
     * A denial is for good unless {@code again}.
     */
    private String[] answerRequest(boolean grant, boolean again) {
        // Takes the recorded request screen off the shadow's queue, so the next call finds the
        // next request.
        Intent screen = shadowOf(home).getNextStartedActivityForResult().intent;
        String[] permissions = screen.getStringArrayExtra(NAMES);
        int[] results = new int[permissions.length];
        // Every requested permission gets the same result.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(home.getApplication()).grantPermissions(permissions);
        }
        for (String permission : permissions) {
            // With again false, the platform reports that no rationale should be shown, which
            // makes this denial permanent; the dialog test relies on this.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, again);
        }
        shadowOf(home).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Page.idle();
        return permissions;
    }

    private static void assertSettingsPage(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.iflytek.smartcity", intent.getDataString());
    }

    @Test
    public void pageChecksAsksForAndOpensPermissions() throws Exception {
        // Camera alone does not satisfy "1,3", because location, code 3, is still missing.
        assertEquals("no", have("3"));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("no", have("\"1,3\""));

        // Granting location answers ok and restarts the location client, which reports the last fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.82);
        fix.setTime(1);
        // The last known fix is set before the grant, so the restarted client reports it.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        call("getPermission", "3");
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(answerRequest(true, false)));
        JSONObject answer = Page.answer(home.mHydraWebView);
        assertEquals("ok", new JSONObject(answer.getString("data")).getString("permission"));
        // Only checked to 1e-2 degrees, because the client's coordinate system shifts the value.
        assertEquals(31.82, home.getLocation().getLatitude(), 1e-2); // in GCJ-02, some hundred metres off
        assertEquals("ok", have("3"));
        assertEquals("ok", have("\"1,3\""));

        // A denial that can be asked again answers failure with a toast, and the earlier location
        // grant still reads "ok".
        call("getPermission", "5");
        answerRequest(false, true);
        assertEquals(99999, Page.answer(home.mHydraWebView).getInt("code"));
        assertEquals("授权失败，请正确授予权限", ShadowToast.getTextOfLatestToast());
        assertEquals("ok", have("3"));
        call("getPermission", "\"4,5\""); // a denied request for several answers failure too
        answerRequest(false, true);
        assertEquals(99999, Page.answer(home.mHydraWebView).getInt("code"));

        call("openPermission", "0");
        assertSettingsPage(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void permanentDenialDialogLeadsToSettingsUntilGranted() throws Exception {
        call("getPermission", "1");
        // Denied without rationale, so the denial is permanent: failure is answered and a dialog
        // offers the settings page.
        String[] camera = answerRequest(false, false);
        assertEquals(99999, Page.answer(home.mHydraWebView).getInt("code"));
        // In the first round the user returns from settings without granting, and the dialog shows
        // again. In the second round the camera is granted, and the page answers ok.
        for (boolean grant : new boolean[]{false, true}) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("获取权限失败，请手动授予相机 权限",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Page.idle();
            ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
            assertSettingsPage(settings.intent);
            if (grant) {
                shadowOf(home.getApplication()).grantPermissions(camera);
            }
            // Settings returns RESULT_CANCELED both times, so the result code alone does not tell
            // the outcome.
            shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            Page.idle();
        }
        JSONObject answer = Page.answer(home.mHydraWebView);
        assertEquals("ok", new JSONObject(answer.getString("data")).getString("permission"));
    }
}
