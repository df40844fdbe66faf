/*
 * Shows and updates one progress notification under a fixed id, so every instance replaces or
 * cancels the same notification. The constructor prepares a builder with the current time and the
 * launcher icon. The show methods post an ongoing notification at the current progress. The update
 * methods move the bar and change the text, skip repeated values, and remove the notification at
 * 100 percent.
 */
package com.iflytek.smartcity.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.iflytek.smartcity.R;

public class DownloadNotificationUtil {
     NotificationManager mNotificationManager;
     NotificationCompat.Builder mBuilder;
     Context context;
     String urlPath;
     /**
      * Shared by all instances. The cancel paths also call cancelAll, which removes every
      * notification this app has posted, not only this one.
      */
     final int NOTIFICATION_ID=1001;
     int progress;
     /**
      * The last value passed to an update method; a repeat returns early, so 42 followed by 42
      * posts only once.
      */
     int oldProgress=0;
    public DownloadNotificationUtil(Context context) {
        this.context=context;
        initNotification();
    }
    public DownloadNotificationUtil(String urlPath,Context context) {
        this.urlPath = urlPath;
        this.context=context;
        initNotification();
    }

    private void initNotification() {
        // 初始化builder
        mNotificationManager= (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher);
    }
    public void showProgressNotify() {
        mBuilder.setContentTitle("平安滁州版本升级").setContentText("等待下载")
                .setTicker("开始下载");
        mBuilder.setProgress(100, progress, false);
        Notification notification = mBuilder.build();
        // Replaces all flags with FLAG_ONGOING_EVENT so the user cannot swipe the notification
        // away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void showDownNotify() {
        mBuilder.setContentTitle("附件下载").setContentText("等待下载")
                .setTicker("开始下载");
        mBuilder.setProgress(100, progress, false);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
    public void cancleProgressNotify() {
        mBuilder.build();
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationManager.cancelAll();
    }
    public void updateNotification(int newProgress) {
        if(this.oldProgress == newProgress) return;
        this.oldProgress = newProgress;
        if(newProgress%1==0){
            mBuilder.setProgress(100, newProgress, false);
            mBuilder.setContentText(
                    "已更新: " + newProgress + "%").setContentTitle("综合治理版本升级");
            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // At 100 or above the notification is removed instead of shown, so a finished download
            // leaves no progress entry.
            if (newProgress >= 100) {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mNotificationManager.cancelAll();
            } else {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Same steps as updateNotification with attachment-download text; DownloadService calls it
     * from onProgress.
     */
    public void downloadNotification(int newProgress) {
        if(this.oldProgress == newProgress) return;
        this.oldProgress = newProgress;
        if(newProgress%1==0){
            mBuilder.setProgress(100, newProgress, false);
            mBuilder.setContentText(
                    "正在下载: " + newProgress + "%").setContentTitle("附件下载");
            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            if (newProgress >= 100) {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mNotificationManager.cancelAll();
            } else {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }
}
