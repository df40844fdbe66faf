/*
 * Streams recorded audio in the background. It takes the shared AudioRecord from the application
 * object and reads chunks of the size given in the intent while the isWorking flag holds. Each
 * chunk is posted as a hex string on the default EventBus. After the loop one end marker is
 * posted. The finally block then stops and releases the recorder, whether or not a read threw.
 */
package com.iflytek.smartcity.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.util.Log;

import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class AstTaskService extends IntentService {
    AudioRecord mAudioRecord;
    private Context context;
    private MyApplication app;
    /**
     * Volatile because onDestroy clears it on the main thread while the read loop polls it on the
     * worker thread; clearing it ends the loop.
     */
    private volatile boolean isWorking;
    private int bufferSize;

    public AstTaskService() {
        super("AstTaskService");
    }

    @Override
    public void onCreate() {
        context = this;
        app = (MyApplication) getApplicationContext();
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mAudioRecord = app.getmAudioRecord();
        isWorking = intent.getBooleanExtra("isWorking", false);
        bufferSize = intent.getIntExtra("bufferSize",0);
        try {
            byte[] buffer = new byte[bufferSize];
            while (isWorking) {
                int readSize = mAudioRecord.read(buffer, 0, bufferSize);
                // Reads that return fewer than 2 bytes are skipped rather than posted, including 0
                // and the negative error codes AudioRecord.read can return.
                if (readSize < 2)
                    continue;
                byte[] newArray = new byte[readSize];
                System.arraycopy(buffer, 0, newArray, 0, readSize);
                EventBus.getDefault().post(Util.byte2Hex(newArray));
            }
            // Posted only after the loop exits, so subscribers get it after the last real chunk.
            byte[] sendEndCmd = new byte[32000]; //什么也不传，代表结束指令
            EventBus.getDefault().post(Util.byte2Hex(sendEndCmd));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i("XXXX", "onDestroy");
        isWorking = false;
        super.onDestroy();
    }

}
