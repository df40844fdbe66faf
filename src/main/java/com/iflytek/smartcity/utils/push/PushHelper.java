/*
 * Wraps the Umeng push setup and keeps the device token it hands back. preInit passes only the app
 * key and channel from PushConstants. init passes them again with the phone device type and
 * message secret, routes incoming pushes to MyPushIntentService and registers the device.
 * isMainProcess stands alone and reads no push state. getDeviceToken returns null until a
 * registration has succeeded.
 */
package com.iflytek.smartcity.utils.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.iflytek.smartcity.model.StateResult;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the Umeng push SDK with the keys of {@link PushConstants}. When registration answers,
 * the device token is kept and posted on EventBus as a StateResult whose exception field holds it.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    /**
     * onSuccess writes this on whatever thread the SDK calls back on, and getDeviceToken reads it
     * elsewhere, so volatile makes the newest token visible. A later registration replaces it.
     */
    private static volatile String deviceToken;

    /**
     * Finds the running-process entry whose pid is this process's. Returns true only if that
     * entry's name equals the package name. Returns false when no entry matches.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static void preInit(Context context) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    public static void init(Context context) {
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE,
                PushConstants.MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // Stored before the post, so any subscriber that handles the event can already
                // read the token through getDeviceToken.
                deviceToken = token;
                StateResult result = new StateResult();
                result.setSuccess(true);
                result.setException(token);
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure leaves the stored token as it was and posts nothing, so subscribers
                // get no event.
                Log.e(TAG, "register failed: " + code + " " + message);
            }
        });
    }

    public static String getDeviceToken() {
        return deviceToken;
    }
}
