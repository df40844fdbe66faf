/*
 * Wraps a Context to register one notification channel and build notifications for it. The
 * constructor creates the channel right away, so each Notification.Builder returned by
 * getAndroidChannelNotification targets a channel that already exists. The NotificationManager is
 * fetched once and cached in mManager.
 */
package com.iflytek.smartcity.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import com.iflytek.smartcity.R;

public class NotificationUtils extends ContextWrapper {

    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.iflytek.smartcity"; //通知渠道ID
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    public NotificationUtils(Context base) {
        super(base);
        // createChannels uses API 26 classes and has no version check of its own, so this
        // constructor requires Android 8.0 or later.
        createChannels();
    }

    /**
     * 8.0以上的channel
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannels() {

        // 创建notificationChannel 通知渠道
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // 是否开启指示灯
        androidChannel.enableLights(true);
        // 指示灯颜色
        androidChannel.setLightColor(Color.GREEN);
        // 锁屏显示通知
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //设置震动
        androidChannel.enableVibration(true);
        // Creating a channel whose ID already exists does not reset it: the system only updates
        // its name and description, so the light, vibration and lockscreen settings above take
        // effect only the first time.
        getManager().createNotificationChannel(androidChannel);
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * 获取通知
     *
     * @param title
     * @param content
     * @return
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotification(String title, String content) {
        // The builder is returned without being posted; the caller builds it and passes it to
        // NotificationManager.notify. It uses the application context, not the wrapped one.
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher);
    }
}
