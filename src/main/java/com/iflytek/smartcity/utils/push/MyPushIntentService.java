/*
 * Receives Umeng push messages in the background and shows each one as a system notification.
 * onMessage parses the message JSON into a UMessage and copies its title, text, raw body and extra
 * fields into a NotificationModel. createNotification then fills the builder field with a layout
 * chosen by API level, JumpAty attaches a broadcast PendingIntent aimed at
 * NotificationClickReceiver, and the built notification is posted. Because builder and
 * notificationManager are fields written by one step and read by the next, notificationManager
 * must be set before createNotification, and createNotification must run before JumpAty and
 * build().
 */
package com.iflytek.smartcity.utils.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.iflytek.framebase.utils.TimeUtil;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * 集成接收处理通知消息的 Service。
 * 收到推送后构建并显示通知，点击通知时发送广播给 NotificationClickReceiver。
 */
public class MyPushIntentService extends UmengMessageService {
    private Handler mHandler;
    private NotificationManager notificationManager;
    private String message = null;
    private Notification.Builder builder;
    /**
     * Shared by all instances in the process and back at 1 after a process restart. JumpAty
     * post-increments it as the request code, and notify then uses the new value. The first
     * message gets request code 1 and notification id 2, the next gets 2 and 3, so earlier
     * notifications are not replaced.
     */
    private static  int notificationId=1;
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler( Looper.getMainLooper());
    }

    @Override
    public void onMessage(Context context, Intent intent) {

        try {
            message = intent.getStringExtra("body");
            Log.e("smartcity-um", message+"-=-=-=-=");
            UMessage msg = new UMessage(new JSONObject(message));
            Log.e("smartcity-um", "msg="+new Gson().toJson(msg));

            Log.e("smartcity-um", "custom="+msg.custom);
            Log.e("smartcity-um", "title="+msg.title);
            Log.e("smartcity-um", "text="+msg.text);
            Log.e("smartcity-um", "extra="+msg.extra);

            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setTitle(msg.title);
            notificationModel.setContent(msg.text);
            // The unparsed body travels with the notification so the click receiver can forward
            // the same JSON.
            notificationModel.setBodydetail(intent.getStringExtra("body"));
            if (msg.extra != null) {
                String type = msg.extra.get("type");
                String sub_type = msg.extra.get("sub_type");
                String id = msg.extra.get("id");
                if (msg.extra.get("url") != null) {
                    notificationModel.setUrl(msg.extra.get("url"));
                }

                 notificationModel.setType(type);
                 notificationModel.setSub_type(sub_type);
                 notificationModel.setId(id);
            }


            // Must be assigned before createNotification, because the API 26+ path registers the
            // channel through this field and skips registration when it is null.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createNotification(context,notificationModel   );
            JumpAty(builder,notificationModel);
            Notification notification = builder.build();
            notificationManager.notify(notificationId, notification);

            Log.e("smartcity-um", "notificationId = "+notificationId );
            // Both tracking calls run when the message arrives, not when the user acts on the
            // notification.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
        } catch (Exception e) {
           Log.e("smartcity-um", "推送解析报错："+e.getMessage());
          e.printStackTrace();
        }

    }


    private void createNotification(Context mContext ,NotificationModel notificationModel) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android 8.0 及以上需要通知渠道
            createNotificationUpO(mContext,"high_system", "推送", NotificationManager.IMPORTANCE_HIGH,   notificationModel,R.drawable.iv_logo);

        } else {
            createNotificationDownO(mContext,    notificationModel,R.drawable.iv_logo);
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationUpO(Context mContext, String id, String name, int importance, NotificationModel notificationModel, int iconResource) {
         // Creating a channel whose id already exists does not change its importance, so
         // "high_system" keeps the importance it was first created with or that the user later
         // set.
         NotificationChannel channel = new NotificationChannel(id, name, importance);
        if( null != notificationManager) {
            notificationManager.createNotificationChannel(channel);
        }
        Notification.MessagingStyle messagingStyle = new Notification.MessagingStyle(name);
        Notification.MessagingStyle.Message message = new Notification.MessagingStyle.Message( notificationModel.getContent(), 2000,notificationModel.getTitle());
        // 自定义通知布局
        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notification);

        // The title, the current time from TimeUtil.getTime2 and the content fill the custom
        // layout. setContent replaces the standard template, so this view is what the collapsed
        // notification shows.
        contentView.setTextViewText(R.id.tv_title, notificationModel.getTitle() );
        contentView.setTextViewText(R.id.tv_time, TimeUtil.getTime2() );
        contentView.setTextViewText(R.id.tv_content, notificationModel.getContent());
        // The channel id given here must match the channel created above or the system will not
        // show the notification.
        builder = new Notification.Builder( mContext, id);

        builder.setSmallIcon( iconResource)
                .setContent(contentView)
                .setAutoCancel(true);
    }

    private void createNotificationDownO(Context mContext, NotificationModel notificationModel, int iconResource) {
        // No channel is needed below Android 8.0. BigTextStyle lets the full content show when
        // expanded, and the same drawable is decoded again as the large icon.
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle().
                setBigContentTitle(notificationModel.getTitle()).
                // 内容详细信息
                bigText( notificationModel.getContent());
        builder = new Notification.Builder( mContext);
        builder.setSmallIcon( iconResource)
                .setLargeIcon( BitmapFactory.decodeResource(mContext.getResources(),     iconResource))
                .setStyle( bigStyle)
                .setContentTitle(notificationModel.getTitle())
                .setContentText( notificationModel.getContent())
                .setAutoCancel(true);

    }

    public void JumpAty(Notification.Builder mbuilder, NotificationModel notificationModel ) {
        // The result only feeds the log; NotificationClickReceiver repeats the check at tap time,
        // and that is the state it reports.
        boolean flag=checkAppIsRunning( MyApplication.getAppContext());
        Log.e("JumpAty","app是否在前台：AppIsRunning = "  +flag);
        Intent intent = new Intent( this, NotificationClickReceiver.class);
        // NotificationClickReceiver handles only this exact action string, so the two must stay in
        // step.
        intent.setAction( "notification_clicked_dhgx" );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("event_app_running_to_detail",notificationModel.getBodydetail());

        // A distinct request code per call keeps the PendingIntents from matching, so each
        // notification keeps its own body extra. With a reused code, FLAG_UPDATE_CURRENT would
        // overwrite the extra seen by older notifications.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId++,  intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mbuilder.setContentIntent( pendingIntent);

    }




    /**
     * 检查程序是否在前台运行
     *
     * @param context 上下文
     * @return 本应用进程为前台或可见进程时返回 true
     */
    public static boolean checkAppIsRunning(Context context) {
        // Returns false when no process carries the package name. It returns true only for
        // foreground or visible importance, so a process that is cached or only running a service
        // counts as not running.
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
