package com.iflytek.smartcity.utils.permission;

/**
 * Result of a visit to the app's settings page.
 */
public interface OnPermissionPageCallback {

    /**
     * Every listed permission is granted after the user came back.
     */
    void onGranted();

    /**
     * At least one listed permission is still not granted.
     */
    void onDenied();
}
