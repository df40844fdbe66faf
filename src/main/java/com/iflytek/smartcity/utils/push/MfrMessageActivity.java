/*
 * Handles a tapped offline push message through UmengNotifyClickActivity.onMessage. It reads the
 * raw message JSON from the intent, opens ScWebActivity with that JSON as an extra, and posts the
 * same JSON on EventBus as a PushEvent. It then reports click and dismissal to Umeng and closes
 * itself. EventBus registration spans onCreate to onDestroy.
 */
package com.iflytek.smartcity.utils.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.event.PushEvent;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 此类主要处理离线消息的
 */
public class MfrMessageActivity extends UmengNotifyClickActivity {

    private static final String TAG = "MfrMessageActivity";

    private String message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering an object with no @Subscribe method, which is why the empty
        // onEventMainThread below exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);

        try {
            // The body is the whole message JSON. A body that is not valid JSON throws here and is
            // only logged, and the activity still finishes below.
            message = intent.getStringExtra("body");
            Log.e("smartcity-umM", message+"-=-=-=-=");
            UMessage msg = new UMessage(new JSONObject(message));
            Log.e("smartcity-umM", "msg="+new Gson().toJson(msg));

            Log.e("smartcity-umM", "custom="+msg.custom);
            Log.e("smartcity-umM", "title="+msg.title);
            Log.e("smartcity-umM", "text="+msg.text);
            Log.e("smartcity-umM", "extra="+msg.extra);

            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setTitle(msg.title);
            notificationModel.setContent(msg.text);
            // Keys missing from extra come back null, so type, sub_type and id may be null, while
            // url is only set when present.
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
            Intent intentActivity = new Intent(this, ScWebActivity.class);
            intentActivity.putExtra("event_app_norunning_to_detail",message);


            PushEvent pushEvent = new PushEvent();
            // The same key marks both the extra and the event tag for the not-running path, so
            // subscribers can tell it apart from NotificationClickReceiver's running tag.
            pushEvent.isAlive = "event_app_norunning_to_detail";
            pushEvent.msgBody = message;

            // 调用百度地图SDK，同意隐私政策
            SDKInitializer.setAgreePrivacy(MyApplication.getInstance(), true);
            // 定位SDK同意隐私政策
            LocationClient.setAgreePrivacy(true);

            // The activity starts before the event is posted, and EventBus delivers the event only
            // to subscribers registered at the moment of posting.
            startActivity(intentActivity);
            EventBus.getDefault().post(pushEvent);



            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);

        } catch (Exception e) {
            Log.e("smartcity-umM", "推送解析报错："+e.getMessage());
            e.printStackTrace();
        }
        // Sits outside the try, so this activity closes whether parsing succeeded or not.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // EventBus 订阅方法，在主线程接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event){
    }
}
