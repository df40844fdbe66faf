package com.iflytek.smartcity.utils.permission;

import android.app.Activity;

import java.util.List;

/**
 * Receives the outcome of a permission request before the caller's callback does.
 */
public interface IPermissionInterceptor {

    /**
     * Some or all of the requested permissions are granted.
     *
     * @param allPermissions     every permission of the request
     * @param grantedPermissions the granted ones
     * @param all                true when every requested permission is granted
     */
    void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback);

    /**
     * Some or all of the requested permissions are denied.
     *
     * @param allPermissions    every permission of the request
     * @param deniedPermissions the denied ones
     * @param never             true when at least one denied permission can no longer be asked for
     */
    void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback);
}
