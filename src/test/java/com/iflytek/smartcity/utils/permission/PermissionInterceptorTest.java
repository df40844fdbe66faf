/*
 * Calls PermissionInterceptor directly on a bare Robolectric activity. It checks the toast shown
 * for a denial that may be asked again, and the hint text built from a list of denied permissions.
 */
package com.iflytek.smartcity.utils.permission;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * PermissionInterceptor's toasts for a denial that may be asked again, and the hint of its settings
 * dialog. (The dialog itself is driven from a page in PermissionPluginTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionInterceptorTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own interceptor.
     */
    private final PermissionInterceptor interceptor = new PermissionInterceptor();

    @Test
    public void deniedOnceToastsBackgroundLocationAloneItsOwnText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> heard = new ArrayList<>();
        // Records every callback: onDenied adds the permission list and then the never flag, so
        // one denial leaves [list, false].
        OnPermissionCallback callback = new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                heard.add("granted");
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                heard.add(permissions);
                heard.add(never);
            }
        };
        List<String> background = Collections.singletonList(ACCESS_BACKGROUND_LOCATION);
        // Only background location is denied, and not for good, so the callback hears the denial
        // and the toast asks for the "always allow" choice.
        interceptor.deniedPermissions(activity, background, background, false, callback);
        assertEquals(Arrays.asList(background, false), heard);
        assertEquals("没有授予后台定位权限，请您选择“始终允许”", ShadowToast.getTextOfLatestToast());

        List<String> both = Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        // With fine location denied too, the generic failure toast shows instead. A null callback
        // is accepted, and no settings dialog opens for a denial that may be asked again.
        interceptor.deniedPermissions(activity, both, both, false, null);
        assertEquals("授权失败，请正确授予权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hintNamesEachDeniedGroupOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The repeated camera entry and the two storage permissions each yield one name, joined by
        // 、 in first-seen order.
        assertEquals("获取权限失败，请手动授予相机、麦克风、存储 权限", interceptor.getPermissionHint(context,
                Arrays.asList(CAMERA, RECORD_AUDIO, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)));
        // Background location is named apart only when no foreground location is denied with it.
        assertEquals("获取权限失败，请手动授予定位 权限", interceptor.getPermissionHint(context,
                Arrays.asList(ACCESS_BACKGROUND_LOCATION, ACCESS_FINE_LOCATION)));
        assertEquals("获取权限失败，请手动授予后台定位 权限", interceptor.getPermissionHint(context,
                Collections.singletonList(ACCESS_BACKGROUND_LOCATION)));
        // An unknown permission names no group, so the hint leaves out the list of names.
        assertEquals("获取权限失败，请手动授予权限", interceptor.getPermissionHint(context,
                Collections.singletonList("android.permission.UNKNOWN")));
    }
}
