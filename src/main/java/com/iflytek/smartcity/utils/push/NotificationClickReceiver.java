/*
 * Receives the broadcast fired when a notification from MyPushIntentService is tapped. It wraps
 * the forwarded message JSON in a PushEvent tagged for the app-running path, records whether the
 * app is in the background at that moment, and posts the event on EventBus.
 */
package com.iflytek.smartcity.utils.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.event.PushEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知栏广播
 */
public  class   NotificationClickReceiver    extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the action set in MyPushIntentService.JumpAty is handled, and any other action is
        // ignored.
        if (intent.getAction().equals("notification_clicked_dhgx")) {

            PushEvent pushEvent = new PushEvent();
            pushEvent.isAlive = "event_app_running_to_detail";
            pushEvent.msgBody = intent.getStringExtra("event_app_running_to_detail");

            // Checked at tap time, so backgroud is true when the process is missing from the list
            // or has neither foreground nor visible importance.
            if (checkAppIsRunning(MyApplication.getAppContext())){// true 应用在前台
                pushEvent.backgroud=false;
            } else {
                pushEvent.backgroud=true;
            }
            EventBus.getDefault().post(pushEvent);
        }
    }


    /**
     * 检查程序是否在前台运行
     *
     * @param context 上下文
     * @return 本应用进程为前台或可见进程时返回 true
     */
    public static boolean checkAppIsRunning(Context context) {
        // Same rule as MyPushIntentService.checkAppIsRunning: it looks for a process named after
        // the package with foreground or visible importance.
        boolean AppIsRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())){
                // 进程的重要性：前台进程、可见进程还是其他
                int Importance = runningAppProcessInfo.importance;
                if (Importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || Importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    AppIsRunning = true;
                } else {
                    AppIsRunning = false;
                }
            }
        }
        return AppIsRunning;
    }

}
