package com.iflytek.smartcity.utils.permission;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Does nothing by default, since many callers only care about grants.
     *
     * @param permissions the denied permissions
     * @param never       true when at least one of them can no longer be asked for
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
