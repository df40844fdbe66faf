package com.iflytek.smartcity.utils.permission;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps permission groups, and the page's numeric group codes, to the permissions they hold.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    /**
     * Permissions of one group, such as {@code android.permission-group.STORAGE}. An unknown or
     * null group gives an empty list.
     */
    public static List<String> getPermissions(String group) {
        List<String> permissions = new ArrayList<>();
        if (group == null) {
            return permissions;
        }
        switch (group) {
            case "android.permission-group.CAMERA":
                permissions.add(Manifest.permission.CAMERA);
                break;
            case "android.permission-group.STORAGE":
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "android.permission-group.LOCATION":
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case "android.permission-group.PHONE":
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.CALL_PHONE);
                break;
            case "android.permission-group.MICROPHONE":
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
            default:
                break;
        }
        return permissions;
    }

    /**
     * Permissions of the page's group codes, 1 camera, 2 storage, 3 location, 4 phone and
     * 5 microphone, in code order and without repeats. Unknown codes add nothing.
     */
    public static List<String> getPermissions(String[] codes) {
        List<String> permissions = new ArrayList<>();
        for (String code : codes) {
            for (String permission : getPermissions(getGroup(code.trim()))) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        return permissions;
    }

    private static String getGroup(String code) {
        switch (code) {
            case "1":
                return "android.permission-group.CAMERA";
            case "2":
                return "android.permission-group.STORAGE";
            case "3":
                return "android.permission-group.LOCATION";
            case "4":
                return "android.permission-group.PHONE";
            case "5":
                return "android.permission-group.MICROPHONE";
            default:
                return null;
        }
    }
}
