/*
 * Forwards the arMsg string extra of broadcasts with the artoh5 action to the Message callback and
 * ignores other actions. setMessage must be called before a matching broadcast arrives, because
 * onReceive calls the callback without a null check.
 */
package com.iflytek.smartcity.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ArToWebBroadCast extends BroadcastReceiver {
    private Message message;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("onReceive: 111","");
        if (intent.getAction().equals("com.iflytek.smartcity.artoh5")) {
            Log.e("onReceive: 112",""+intent.getStringExtra("arMsg"));
            message.getMsg(intent.getStringExtra("arMsg"));
        }
    }

    public void setMessage(Message msg){
        message=msg;
    }



    public interface Message {
        void getMsg(String msg);
    }

}
