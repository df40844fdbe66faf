/*
 * Application object that stores itself as a process-wide singleton and lazily builds one shared
 * download manager. It also holds app-wide handles: the WeChat IWXAPI, plus a web Activity and an
 * AudioRecord that other code sets. onCreate stores the instance before starting push setup. That
 * setup runs only when the saved authorization preference matches and only in the main process.
 * Small helpers wrap string preferences and stopping AstTaskService.
 */
package com.iflytek.smartcity.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Build;
import android.os.StrictMode;

import com.iflytek.framebase.application.ScBaseApplication;
import com.iflytek.framebase.utils.ScAppUtil;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.smartcity.service.AstTaskService;
import com.iflytek.smartcity.utils.push.PushHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.thin.downloadmanager.ThinDownloadManager;

public class MyApplication extends ScBaseApplication implements QbSdk.PreInitCallback, ValueCallback<String> {
    private static IWXAPI api;
    public static int downloadId;
    private AudioRecord mAudioRecord;
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getThinDownloadManager hands other threads a fully
     * built manager.
     */
    private volatile ThinDownloadManager thinDownloadManager;
    private final int DOWNLOAD_THREAD_POOL_SIZE = 3;

    private Activity mActivity;

    /**
     * Creates the manager on first call with three download threads. The second null check inside
     * the lock stops two racing threads from each building one, so every caller shares one
     * instance.
     */
    public ThinDownloadManager getThinDownloadManager() {
        if (thinDownloadManager == null) {
            synchronized (MyApplication.this) {
                if (thinDownloadManager == null) {
                    thinDownloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                }
            }
        }
        return thinDownloadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

        }

        // Must be set before initPushSDK, whose background thread reaches the app through
        // getInstance().
        instance = this;

        initPushSDK();
    }

    /**
     * Creates and registers the IWXAPI at most once per process, since api is static. An exception
     * is printed and can leave api null, so getIWXAPI may return null.
     */
    public void regToWx() {
        try {
            if (api == null) {
                //通过WXAPIFactory工厂，获取IWXAPI的实例
                api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
                //注册到微信
                api.registerApp("WX_APP_ID_PLACEHOLDER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    private static MyApplication instance;

    public MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }


    public Activity getWebActivity() {
        return mActivity;
    }

    public void setWebActivity(Activity activity) {
        mActivity = activity;
    }


    public void setmAudioRecord(AudioRecord audioRecord) {
        mAudioRecord = audioRecord;
    }

    public AudioRecord getmAudioRecord() {
        return mAudioRecord;
    }

    public void stopService(Context context) {
        Intent intent = new Intent(context, AstTaskService.class);
        context.stopService(intent);
    }
    public void setString(String key, String value) {
        PreferencesUtils.putString(this,key,value);
    }
    public String getString(String key) {
        // An unset key yields an empty string rather than null.
        return PreferencesUtils.getString(this,key,"");
    }

    /**
     * Push, WeChat registration and debug sync run only when the stored USER_AUTHORIZATION equals
     * "authorization". A never-stored key reads as "", so nothing here runs. preInit runs on the
     * calling thread, while PushHelper.init runs on a new thread.
     */
    private void initPushSDK() {
        String auth = ((MyApplication) getApplicationContext()).getString("USER_AUTHORIZATION");
        if ("authorization".equals(auth) && PushHelper.isMainProcess(this)) {
            PushHelper.preInit(this);
            regToWx();//注册微信
            ScAppUtil.syncIsDebug(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(MyApplication.getInstance());
                }
            }).start();
        }
    }

    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        //x5內核初始化完成
    }

    @Override
    public void onReceiveValue(String s) {

    }
}
