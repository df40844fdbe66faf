/*
 * Decides what the user sees after a runtime permission request and forwards the outcome to the
 * caller's OnPermissionCallback. Granted results pass straight through. Denied results go to the
 * callback first, and then a toast explains the refusal. If any permission was refused for good, a
 * dialog sends the user to the system settings page through XXPermissions instead. Returning from
 * settings either reports the whole request as granted or reopens the dialog with whatever is
 * still denied, so the dialog keeps coming back while anything stays denied. getPermissionHint
 * builds the dialog message from the denied permission names.
 */
package com.iflytek.smartcity.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.smartcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of requests; every value comes in through
 * the parameters.
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    /**
     * Passes the granted subset and the all-granted flag on unchanged; with a null callback the
     * grant is silent.
     */
    @Override
    public void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    @Override
    /**
     * 当用户拒绝权限的时候回调
     * @param activity 请求权限的 Activity 对象
     * @param allPermissions 本次请求的全部权限组
     * @param deniedPermissions 其中没有授予的权限组
     * @param never 有权限被用户拒绝并且勾选了不再提醒，true：表示有部分或者全部权限被拒绝不再询问，false：表示拒绝了部分或者全部权限
     * @param callback 权限申请监听回调
     */
    public void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        // The callback hears about the denial before any UI is shown, so for one request it can
        // receive onDenied here and later onGranted from the settings dialog.
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);

        }
        // A plain denial can still be asked for again in-app, so only the never-ask-again case
        // leads to settings. Example: deniedPermissions = [ACCESS_BACKGROUND_LOCATION] with never
        // false shows fail_4, while [ACCESS_BACKGROUND_LOCATION, CAMERA] falls through to the
        // generic fail_1.
        if (never) {
            // 如果是被永久拒绝就弹窗引导用户去设置页面
            showPermissionDialog(activity, allPermissions, deniedPermissions, callback);
        } else if(deniedPermissions.size()==1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(deniedPermissions.get(0))){
            //后台位置权限
            ScToastUtil.showToast(activity, activity.getApplicationContext().getString(R.string.common_permission_fail_4));
        }else{
            ScToastUtil.showToast(activity, activity.getApplicationContext().getString(R.string.common_permission_fail_1));
        }
    }

    /**
     * 权限创建对话框
     *
     * @param activity          当前的activity
     * @param allPermissions    本次请求的全部权限
     * @param deniedPermissions 所有被拒绝的权限
     * @param callback          权限回调
     */
    protected void showPermissionDialog(final Activity activity, final List<String> allPermissions, final List<String> deniedPermissions, final OnPermissionCallback callback) {
        // && binds tighter than ||, so the SDK check only guards isDestroyed, which exists from
        // API 17. Showing a dialog on a finishing or destroyed activity would throw a window-token
        // error, so the method returns quietly and the callback hears nothing more.
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            // Activity 可能已经被回收
            return;
        }
        // The dialog has only a positive button, and its message names the denied groups through
        // getPermissionHint.
        new AlertDialog.Builder(activity).setTitle(R.string.common_permission_alert).setMessage(getPermissionHint(activity, deniedPermissions)).setPositiveButton(R.string.common_permission_goto, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 跳转到系统设置权限页面
                XXPermissions.startPermissionActivity(activity, deniedPermissions, new OnPermissionPageCallback() {
                    @Override
                    public void onGranted() {
                        // Reports the whole original request, not just the permissions sent to
                        // settings, with all set to true.
                        if (callback == null) {
                            return;
                        }
                        callback.onGranted(allPermissions, true);
                    }

                    // Re-queries the full original list rather than reusing deniedPermissions, so
                    // anything granted in settings drops out of the next hint. Example: denied
                    // [CAMERA, RECORD_AUDIO], the user enables only the camera, and the next
                    // dialog names just the microphone. The cycle stops when onGranted fires, when
                    // the user dismisses the dialog, or when the guard above finds the activity
                    // gone.
                    @Override
                    public void onDenied() {
                        // 查询权限是否已经授予，如果没有授予，就提示用户授予
                        showPermissionDialog(activity, allPermissions, XXPermissions.getDenied(activity, allPermissions), callback);

                    }
                });
            }
        }).show();
    }


    /**
     * Each recognised permission maps to a group hint. Groups are deduplicated and kept in
     * first-seen order, joined with '、', and substituted into fail_3 with a trailing space. Names
     * with no case here add nothing, so a list of only unknown permissions yields fail_2, the same
     * as an empty or null list.
     */
    protected String getPermissionHint(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        List<String> hints = new ArrayList<>();

        // A null element would make the String switch throw NullPointerException.
        for (String permission : permissions) {
            switch (permission) {
                // All three storage permissions share one hint, so requesting read and write
                // together still lists storage once.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE": {
                    String hint = context.getString(R.string.common_permission_storage);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.CAMERA": {
                    String hint = context.getString(R.string.common_permission_camera);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String hint = context.getString(R.string.common_permission_microphone);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                // The choice looks at the whole list, not the current item: if fine or coarse
                // location appears anywhere, even background location maps to the general hint.
                // Example: [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives one general
                // location hint, while [ACCESS_BACKGROUND_LOCATION] alone gives the background
                // hint.
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION": {
                    String hint;
                    if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")
                            || permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        //申请了精确或粗略定位时使用普通定位提示
                        hint = context.getString(R.string.common_permission_location);
                    } else {
                        hint = context.getString(R.string.common_permission_location_background);
                    }
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.BLUETOOTH_SCAN":
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_ADVERTISE": {
                    // These permissions exist from API 31. Below that they add no hint, so on
                    // older devices a list of only these yields fail_2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        String hint = context.getString(R.string.common_permission_bluetooth);
                        if (!hints.contains(hint)) {
                            hints.add(hint);
                        }
                    }
                    break;
                }
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS": {
                    String hint = context.getString(R.string.common_permission_phone);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    String hint = context.getString(R.string.common_permission_calendar);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.BODY_SENSORS": {
                    String hint = context.getString(R.string.common_permission_sensors);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.ACTIVITY_RECOGNITION": {
                    String hint = context.getString(R.string.common_permission_activity_recognition);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS": {
                    String hint = context.getString(R.string.common_permission_sms);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.REQUEST_INSTALL_PACKAGES": {
                    String hint = context.getString(R.string.common_permission_install);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.SYSTEM_ALERT_WINDOW": {
                    String hint = context.getString(R.string.common_permission_window);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.WRITE_SETTINGS": {
                    String hint = context.getString(R.string.common_permission_setting);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                // Both notification cases use the same string, so the duplicate check keeps a
                // single entry when both appear.
                case "android.permission.NOTIFICATION_SERVICE": {
                    String hint = context.getString(R.string.common_permission_notification);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE": {
                    String hint = context.getString(R.string.common_permission_notification);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.PACKAGE_USAGE_STATS": {
                    String hint = context.getString(R.string.common_permission_task);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.SCHEDULE_EXACT_ALARM": {
                    String hint = context.getString(R.string.common_permission_alarm);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
                case "android.permission.ACCESS_NOTIFICATION_POLICY": {
                    String hint = context.getString(R.string.common_permission_not_disturb);
                    if (!hints.contains(hint)) {
                        hints.add(hint);
                    }
                    break;
                }
            }
        }

        // Example: [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives hints [camera
        // hint, storage hint], and the text "camera hint、storage hint " becomes fail_3's format
        // argument.
        if (!hints.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String text : hints) {
                // The separator goes before every item but the first, so the text has no leading
                // '、'.
                if (builder.length() == 0) {
                    builder.append(text);
                } else {
                    builder.append("、").append(text);
                }
            }
            return context.getString(R.string.common_permission_fail_3, builder.append(" ").toString());
        }

        // Reached when every name was unrecognised, for example only Bluetooth permissions below
        // API 31.
        return context.getString(R.string.common_permission_fail_2);
    }
}
