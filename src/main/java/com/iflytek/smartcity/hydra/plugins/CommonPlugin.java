/*
 * Bridges calls from a hybrid web page to native Android features: opening web views, downloads,
 * WeChat login, share and mini-program launch, payments, microphone capture, server text-to-speech
 * playback, permissions, notification, cache and network checks, and stored login data. Each
 * public method reads its JsMessage parameters and answers through sendResult, with 10000 on
 * success paths and 99999 on failure paths. Downloads and shares finish in mHandler, and WeChat,
 * recording and push-token results arrive as EventBus events. Until then the waiting JsMessage
 * sits in a field (downJs, wechatJmsg, recordJs, umJsMessage), and a newer call replaces it. Bus
 * registration lasts from the constructor to onDestroy.
 */
package com.iflytek.smartcity.hydra.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.alipay.sdk.app.EnvUtils;
import com.baidu.location.BDLocation;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.framebase.utils.NetUtil;
import com.iflytek.framebase.utils.ScFileUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScStatusBarUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.event.OtherEvent;
import com.iflytek.smartcity.hydra.ScBaseWebActivity;
import com.iflytek.smartcity.hydra.ScWebActivity;
import com.iflytek.smartcity.hydra.control.HydraConfig;
import com.iflytek.smartcity.hydra.control.HydraManager;
import com.iflytek.smartcity.model.StateResult;
import com.iflytek.smartcity.model.WeiXin;
import com.iflytek.smartcity.service.AstTaskService;
import com.iflytek.smartcity.service.DownloadService;
import com.iflytek.smartcity.utils.MediaRecorderUtil;
import com.iflytek.smartcity.utils.NetUtils;
import com.iflytek.smartcity.utils.SysCode;
import com.iflytek.smartcity.utils.Util;
import com.iflytek.smartcity.utils.permission.OnPermissionCallback;
import com.iflytek.smartcity.utils.permission.PermissionConstants;
import com.iflytek.smartcity.utils.permission.PermissionInterceptor;
import com.iflytek.smartcity.utils.permission.XXPermissions;
import com.iflytek.smartcity.utils.push.PushHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one ScBaseWebActivity: the constructor casts the engine's context to that
 * type and hands it to the application, so every UI call below assumes that activity is still
 * alive.
 */
public class CommonPlugin extends HydraPlugin {
    private ScBaseWebActivity mActivity;
    private BDLocation mBDLocation;
    private static final String TAG = CommonPlugin.class.getSimpleName();
    private static final int THUMB_SIZE = 150;
    /**
     * Resolved from mContext during field initialization, which Java runs right after
     * super(engine) returns; the constructor then uses it to register the activity and later
     * methods use it for the WeChat API, stored strings and the recorder.
     */
    private final MyApplication application = (MyApplication) mContext.getApplicationContext();
    private Bitmap bmp;
    /**
     * Share request state saved by shareUrl and read later by mHandler's what==1 branch; flag "1"
     * picks the chat session scene, any other value the timeline.
     */
    private String title, content, photo, flag, url;
    private int mSessionScene = SendMessageToWX.Req.WXSceneSession;
    private int mTimelineScene = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Pending download request shared by downOpen and downImg; mHandler's size branch reads fjmc,
     * id and type from it, so a second download call made before the size arrives takes over the
     * first one's reply and parameters.
     */
    private JsMessage downJs;
    /**
     * Message that every text event received by onUpdateMessageEvent is sent back to; set by
     * recordStart and null until it has run once.
     */
    private JsMessage recordJs;
    private MediaRecorderUtil mediaRecorderUtil;
    private AudioRecord mAudioRecord;
    // 音频输入-麦克风
    private static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    // 采用频率
    // 44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    // 采样频率一般共分为22.05KHz、44.1KHz、48KHz三个等级
    private int audioSampleRate = 16000;
    // 声道
    private static final int AUDIO_CHANNEL = 1;
    // 编码
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    // 缓冲区字节大小
    private int bufferSize;
    /**
     * True between recordStart and recordStop; its value at start is copied into the service
     * intent, so later changes to this field don't reach that intent.
     */
    private boolean isWorking = false;

    /**
     * The isRegistered check keeps a second registration of this same instance from happening,
     * since EventBus throws when one subscriber is registered twice.
     */
    public CommonPlugin(HydraEngine engine) {
        super(engine);
        mActivity = (ScBaseWebActivity) getContext();
        application.setWebActivity(mActivity);
        mediaRecorderUtil = new MediaRecorderUtil(mContext);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转链接
     *
     * @param jsMessage
     */
    public void go2Url(JsMessage jsMessage) {
        // Only failures reply; on success the new web view is opened from mActivity with the given
        // url and title, and the calling page gets no result.
        if (jsMessage != null) {
            if (jsMessage.parameters != null) {
                try {
                    String url = jsMessage.parameters.optString("url");
                    String title = jsMessage.parameters.optString("title");
                    HydraConfig config = new HydraConfig.Builder()
                            // 必要设置项
                            .setWebParam(url, "1", "1", title)
                            .create();
                    HydraManager.getInstance().init(config).loadWebViewOther(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(jsMessage, 99999, "获取跳转链接失败");
                }
            }
        }
    }

    /**
     * 下载并打开资源
     *
     * @param jsMessage
     */
    public void downOpen(JsMessage jsMessage) {
        //检查文件存储权限
        if (this.requestPermissionIfNeed(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204)) return;
        // If the storage permission had to be requested, the method has already returned without
        // replying; onRequestPermissionsResult doesn't resume it, so the page has to call again
        // after the grant.
        if (jsMessage != null) {
            downJs = jsMessage;
            // 已保存参数
            String url = downJs.parameters.optString("url");
            // false marks a document download; mHandler forwards this flag into the
            // DownloadService intent.
            isDownImg = false;
            // A non-blank url starts a length lookup that is handed mHandler; the rest of the
            // flow, including any reply, happens in the handler's what==12 branch.
            if (StringUtils.isNotBlank(url)) {
                // 获取url文件大小
                ScFileUtil.getFileLength(url, mHandler);
            } else {
                sendResult(downJs, 99999, "文件下载地址获取失败");
            }
        }
    }

    /**
     * Set by downOpen (false) and downImg (true) just before the length lookup; mHandler reads it
     * when the size arrives, so the latest call wins.
     */
    private boolean isDownImg;

    /**
     * Same flow as downOpen except that isDownImg is true, which is forwarded to DownloadService.
     */
    public void downImg(JsMessage jsMessage) {
        //检查文件存储权限
        if (this.requestPermissionIfNeed(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204)) return;
        if (jsMessage != null) {
            downJs = jsMessage;
            // 已保存参数
            String url = downJs.parameters.optString("url");
            isDownImg = true;
            if (StringUtils.isNotBlank(url)) {
                // 获取url文件大小
                ScFileUtil.getFileLength(url, mHandler);
            } else {
                sendResult(downJs, 99999, "文件下载地址获取失败");
            }
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param jsMessage
     */
    public void setTopbarColor(JsMessage jsMessage) {
        // The integer "type" parameter is passed straight to setStatusBarTextColor, 0 when absent
        // because of optInt; success replies with an empty JSON object "{}".
        if (jsMessage == null) {
            return;
        } else {
            JSONObject responseObj = new JSONObject();
            try {
                int mColor = jsMessage.parameters.optInt("type");
                mActivity.setStatusBarTextColor(mColor);
                sendResult(jsMessage, 10000, responseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "");
            }
        }
    }

    /**
     * 请求权限
     *
     * @param permissions 请求的权限
     * @param requestCode 请求权限的请求码
     */
    private boolean requestPermissionIfNeed(String[] permissions, int requestCode) {
        // Returns true only when a request dialog was started, meaning the caller should stop;
        // below Android 6.0 permissions are granted at install, so false is returned without
        // checking. Example: with WRITE_EXTERNAL_STORAGE already granted the list stays empty and
        // the caller proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (mContext.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.size() == 0) {//非初次进入App且已授权
                return false;
            } else {//请求权限方法
                // Only the missing permissions are requested; mContext must be an Activity here or
                // the cast throws ClassCastException.
                String[] strings = mPermissionList.toArray(new String[mPermissionList.size()]);
                ((Activity) mContext).requestPermissions(strings, requestCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request codes 203 and 204 and reacts only to a denial: the first denied
        // entry shows a storage toast and stops the loop. A full grant does nothing here, so the
        // interrupted call isn't re-run; an empty grantResults array, which Android delivers when
        // the request is cancelled, produces no toast.
        if (requestCode == 203 || requestCode == 204) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mContext, "请添加存储权限！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 分享链接
     *
     * @param jsMessage
     */
    public void shareUrl(JsMessage jsMessage) {
        // The five parameters are kept in fields because the WeChat request is only built later in
        // mHandler's what==1 branch, after the thumbnail bitmap has been fetched.
        if (jsMessage != null) {
            if (!Util.isWeixinAvilible(mContext)) {
                ScToastUtil.showToast(mContext, "请先安装微信!");
                return;
            }
            title = jsMessage.parameters.optString("title");
            content = jsMessage.parameters.optString("content");
            url = jsMessage.parameters.optString("url");
            flag = jsMessage.parameters.optString("type");
            photo = jsMessage.parameters.optString("photo");
            try {
                // bmp is cleared before the fetch; Util.returnBitMap is given mHandler, whose
                // what==1 branch reads the Bitmap from msg.obj.
                bmp = null;
                if (StringUtils.isNotBlank(photo)) {
                    Util.returnBitMap(photo, mHandler);
                } else {
                    Util.returnBitMap(photo, mHandler);
                }
            } catch (Exception e) {
                ScToastUtil.showToast(mContext, "请先安装微信!");
                return;
            }
        }
    }

    public JsMessage wechatJmsg;

    /**
     * 获取微信授权登录
     *
     * @param jsMessage
     */
    public void getWeChatAuthorize(JsMessage jsMessage) {
        // The auth request goes out on a fresh thread; the page gets its answer not here but when
        // a WeiXin event of type 1 reaches onEventMainThread, which replies to wechatJmsg with the
        // returned code.
        if (jsMessage != null) {
            if (!Util.isWeixinAvilible(mContext)) {
                ScToastUtil.showToast(mContext, "请先安装微信!");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // state is the current time in milliseconds, so each request carries a
                    // different value.
                    req.state = String.valueOf(System.currentTimeMillis());
                    application.getIWXAPI().sendReq(req);
                }
            }).start();
            wechatJmsg = jsMessage;
        }
    }

    /**
     * Example: "webpage" becomes "webpage" followed by the current millisecond count; a null type
     * yields the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 开始录音内存
     *
     * @param jsMessage
     */
    public void recordStart(JsMessage jsMessage) {
        // Sets up mono 16-bit PCM capture at audioSampleRate (16000 Hz) with the minimum buffer
        // the device reports for that format, then starts AstTaskService with that buffer size.
        // Text produced while recording comes back as String events to onUpdateMessageEvent, which
        // answers recordJs.
        if (jsMessage != null) {
            recordJs = jsMessage;
            isWorking = true;
            bufferSize = AudioRecord.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT);
            mAudioRecord = new AudioRecord(AUDIO_INPUT, audioSampleRate, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT, bufferSize);
            // The recorder is stored on the application before its state is checked, so the
            // failure path below has to clear it there as well as release it.
            application.setmAudioRecord(mAudioRecord);//保存对象
            // A recorder that did not initialize is released and dropped; this path shows a toast
            // and sends no reply to the page.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                application.setmAudioRecord(null);
                mAudioRecord = null;
                Toast.makeText(mContext, "初始化失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            //开始录音
            mAudioRecord.startRecording();
            // bufferSize and isWorking are copied into the intent as extras, so the service
            // receives the values they have at this moment.
            Intent intent = new Intent(mContext, AstTaskService.class);
            intent.putExtra("bufferSize", bufferSize);
            intent.putExtra("isWorking", isWorking);
            mContext.startService(intent);
        }
    }

    /**
     * 结束录音
     *
     * @param jsMessage
     */
    public void recordStop(JsMessage jsMessage) {
        // Clears isWorking and asks the application to stop the recording service; no reply is
        // sent.
        if (jsMessage == null) {
            return;
        }
        isWorking = false;
        application.stopService(mContext);
    }

    /**
     * Playback track of the latest speak call; each successful response replaces it, and
     * releaseAudioTrack and stopSpeak stop and release it.
     */
    private AudioTrack audioTrack;

    /**
     * Posts the text and the voice name (type) as JSON to the address stored under preference key
     * speechServer, with a built-in default, then plays the returned audio. releaseAudioTrack runs
     * first so any earlier playback stops before the new request. No result is sent to the page on
     * any path.
     */
    public void speak(final JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        }
        releaseAudioTrack();
        // 转写语音
        String text = jsMessage.parameters.optString("text");
        String type = jsMessage.parameters.optString("type");
        JsonObject sessionParam = new JsonObject();
        // sessionParam carries a fixed sid and the voice name; the server receives
        // {"sessionParam":{...},"text":...,"endFlag":true} in a single request.
        sessionParam.addProperty("sid", "123");
        sessionParam.addProperty("native_voice_name", type);
        JsonObject jsonObject = new JsonObject();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Length", "");
        headers.put("Content-Type", "application/json");
        jsonObject.add("sessionParam", sessionParam);
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("endFlag", true);
        NetUtils.nonSyncPost(PreferencesUtils.getString(mContext, "speechServer", "http://203.0.113.10:10011/createRec"), jsonObject.toString(), headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the page gets no reply.
                ScLogUtil.d("xll",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 // The whole body is read into memory before any audio is played.
                 String body = response.body().string();
                List<byte[]> byteArraysList = new ArrayList<>();
                // A body containing "errCode" is treated as a status object: errCode 0 under
                // "result" does nothing and any other value shows a parse-failure toast. Otherwise
                // the body is taken as newline-separated JSON lines carrying base64 audio.
                if(body.contains("errCode")){
                    JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                    if(jsonObject.has("result")){
                        JsonObject result=jsonObject.getAsJsonObject("result");
                        if(result.has("errCode")){
                            int errCode = result.get("errCode").getAsInt();
                            if(errCode==0){
                            }else{
                                // Toasts are posted to the UI thread because this callback may run
                                // off the main thread.
                                mActivity.runOnUiThread(() -> Toast.makeText(mContext, "解析失败!", Toast.LENGTH_SHORT).show());
                                return;
                            }
                        }
                    }
                }else{
                    getBytes(body,byteArraysList);
                    // Chunks are joined in line order into one PCM buffer. Example: chunks of 3200
                    // and 1600 bytes become one 4800-byte buffer.
                    byte[] combinedStream = combineArrays(byteArraysList.stream().toArray(byte[][]::new));

                    if (combinedStream != null) {
                        // Playback is fixed at 8000 Hz, 16-bit stereo, and the track is sized to
                        // the device's minimum buffer for that format.
                        int streamSize =AudioTrack.getMinBufferSize(8000,AudioFormat.CHANNEL_OUT_STEREO,AudioFormat.ENCODING_PCM_16BIT);

                        audioTrack = new AudioTrack(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build(), new AudioFormat.Builder().setSampleRate(8000)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                                .build(), streamSize, AudioTrack.MODE_STREAM,
                                AudioManager.AUDIO_SESSION_ID_GENERATE);

                        // If the track could not be set up, the toast is shown and the audio is
                        // dropped.
                        if(audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                            mActivity.runOnUiThread(() -> Toast.makeText(mContext, "初始化失败!", Toast.LENGTH_SHORT).show());
                            return;
                        }
                        audioTrack.play();
                        // In stream mode this write blocks until all of combinedStream has been
                        // queued, so the callback thread is held for most of the playback.
                        audioTrack.write(combinedStream, 0, combinedStream.length);// 往track中写数据

                    }
                }
            }
        });
    }

    /**
     * 停止并释放正在播放的音频
     */
    private void releaseAudioTrack() {
        // Stops and releases the current track if it exists and was initialized; the field keeps
        // pointing at that object until the next successful response replaces it.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
            audioTrack.release();
            Log.d(TAG, "pausePlay: isPlaying false");
        }
    }

    public void stopSpeak(JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        }
        // Same stop-and-release as releaseAudioTrack without the log line; no reply is sent.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
            audioTrack.release();
        }
    }

    /**
     * 加载AR
     *
     * @param jsMessage
     */
    public void go2AR(JsMessage jsMessage) {
        // Only shows a toast that the feature isn't open; no reply is sent.
        if (jsMessage == null) {
            return;
        } else {
            ScToastUtil.showToast(mActivity, "AR未开放");
        }
    }

    /**
     * 获取状态栏设备信息
     *
     * @param jsMessage
     */
    public void sendStatusBarHeight(JsMessage jsMessage) {
        // Replies with the status bar height plus the full physical display size from getRealSize,
        // which includes system bar areas; x is the width and y the height in pixels.
        if (jsMessage == null) {
            return;
        } else {
            JSONObject responseObj = new JSONObject();
            try {
                WindowManager wm = mActivity.getWindow().getWindowManager();
                int width = 0;
                int height = 0;
                Point point = new Point();
                wm.getDefaultDisplay().getRealSize(point);
                width = point.x;
                height = point.y;
                responseObj.put("height", ScStatusBarUtil.getStatusBarHeight(mContext));
                responseObj.put("x", width);
                responseObj.put("y", height);
                sendResult(jsMessage, 10000, responseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "获取宽高失败");
            }
        }
    }

    /**
     * 清除web本地缓存
     *
     * @param jsMessage
     */
    public void clean(JsMessage jsMessage) {
        //检查文件存储权限
        if (this.requestPermissionIfNeed(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204)) return;
        // Reached only when storage permission is already held, since otherwise the request was
        // started and the method returned without replying. Util.cleanCache decides the outcome,
        // and only its true result leads to the 10000 reply.
        if (Util.cleanCache(mActivity)) {
            JSONObject responseObj = new JSONObject();
            try {
                responseObj.put("message", "清除成功");
                sendResult(jsMessage, 10000, responseObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "清除失败");
            }
        } else {
            sendResult(jsMessage, 99999, "清除失败");
        }
    }

    /**
     * Receives every String posted on the default bus and forwards it to recordJs as {"message":
     * text}. The third JsResult argument is 1 here, unlike the 0 used by the other event replies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageEvent(String message) {
        JSONObject responseObj = new JSONObject();
        try {
            responseObj.put("message", message);
            Log.e("onUpdateMessageEvent: ", responseObj.toString());
            sendResult(recordJs, new JsResult(10000, responseObj.toString(), 1));
        } catch (JSONException e) {
            e.printStackTrace();
            sendResult(recordJs, 99999, "获取数据失败");
        }
    }


    /**
     * Subscribes to Object, so events of any type are delivered here; only WeiXin and StateResult
     * are acted on. WeiXin type 1 carries a login code for wechatJmsg, type 2 a share outcome that
     * is only logged, and type 3 a code passed to the page's userquxiao function.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        if (object instanceof WeiXin) {
            WeiXin weiXin = (WeiXin) object;
            Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType());
            if (weiXin.getType() == 1) {//登录
                JSONObject responseObj = new JSONObject();
                try {
                    responseObj.put("code", weiXin.getCode());
                    Log.i("ansen", "收到eventbus请求 type:" + responseObj.toString());
                    sendResult(wechatJmsg, new JsResult(10000, responseObj.toString(), 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendResult(wechatJmsg, 99999, "微信登录失败");
                }
            } else if (weiXin.getType() == 2) {//分享
                switch (weiXin.getErrCode()) {
                    case -2:
                        Log.i("ansen", "微信分享取消.....");
                        break;
                    case 0:
                        Log.i("ansen", "微信分享成功.....");
                        break;
                    case -4:
                        Log.i("ansen", "微信分享被拒绝.....");
                        break;
                }
            } else if (weiXin.getType() == 3) {//小程序
                Log.e("onEventMainThread: ", weiXin.getCode());
                // The code goes through ScWebActivity.escapeJs before it is placed between single
                // quotes in the javascript: URL.
                mActivity.loadJSUrl("javascript:userquxiao('" + ScWebActivity.escapeJs(weiXin.getCode()) + "')");
            }
        } else if (object instanceof StateResult) {//友盟获取token
            JSONObject responseObj = new JSONObject();
            try {
                StateResult stateResult = (StateResult) object;
                responseObj.put("rep", stateResult.getException() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(umJsMessage, new JsResult(10000, responseObj.toString(), 0));
        }
    }

    // 逐行解析返回的 JSON，取出 base64 编码的音频数据
    private void getBytes(String inputStr, List<byte[]> byteArraysList) {

        // Each line of the body must be a JSON object whose result.data holds base64 audio. The
        // try wraps the whole loop, so the first bad line stops parsing and only chunks decoded
        // before it are kept. Example: with three lines where the second is malformed, one chunk
        // is returned.
        String[] jsonStrings = inputStr.split("\n");
        try {
            for (String jsonString : jsonStrings) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject result = jsonObject.getJSONObject("result");
                String base64DataString = result.getString("data");
                byte[] byteArray = Base64.decode(base64DataString, Base64.DEFAULT);
                byteArraysList.add(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts a plain file name and a relative directory with no ".." segment; both slash kinds
     * are split on. Examples: ("a.pdf", "docs/x") passes; ("../a.pdf", "docs") fails because
     * getName gives "a.pdf"; ("a.pdf", "/sdcard") fails as absolute; ("a.pdf", "docs/../x") fails
     * on the ".." part.
     */
    private static boolean isRelativeDownloadName(String fileName, String dir) {
        if (!fileName.equals(new File(fileName).getName()) || "..".equals(fileName)) {
            return false;
        }
        if (dir.startsWith("/") || dir.startsWith("\\")) {
            return false;
        }
        for (String part : dir.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two passes: the first sums the lengths to size the result exactly, the second copies each
     * array at the running offset. Example: lengths 2 and 3 give a 5-byte array with the second
     * array starting at index 2; with no arrays the result is empty.
     */
    private static byte[] combineArrays(byte[] ...arrays) {
        int totalLength = 0;
        for (byte[] array : arrays) {
            totalLength += array.length;
        }

        byte[] combinedArray = new byte[totalLength];
        int currentPosition = 0;

        for (byte[] array : arrays) {
            System.arraycopy(array, 0, combinedArray, currentPosition, array.length);
            currentPosition += array.length;
        }

        return combinedArray;
    }

    /**
     * Adds the external cache directory to the internal one only when external storage is mounted
     * and getExternalCacheDir returned a directory; otherwise only the internal cache is measured.
     * The size value is whatever Util.getCacheSize returns.
     */
    public void getCacheSize(JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        } else {
            File externalCacheDir = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalCacheDir = mContext.getExternalCacheDir();// 获取系统管理的sd卡缓存文件
            }
            File cacheDir = mContext.getCacheDir();// 获取系统管理的内存缓存文件
            JSONObject responseObj = new JSONObject();
            try {
                responseObj.put("size", externalCacheDir != null
                        ? Util.getCacheSize(externalCacheDir, cacheDir)
                        : Util.getCacheSize(cacheDir));
                sendResult(jsMessage, 10000, responseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "获取缓存大小失败");
            }
        }
    }

    /**
     * netType "1" means Wi-Fi and "2" any other available connection; with no network the reply
     * uses 99999. mActivity is refreshed from getContext on each call.
     */
    public void isWifi(JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        } else {
            JSONObject responseObj = new JSONObject();
            try {
                mActivity = (ScBaseWebActivity) getContext();
                if (NetUtil.isNetworkAvailable(mActivity)) {
                    if (NetUtil.isWifi(mActivity)) {
                        responseObj.put("netType", "1");
                        sendResult(jsMessage, 10000, responseObj.toString());
                    } else {
                        responseObj.put("netType", "2");
                        sendResult(jsMessage, 10000, responseObj.toString());
                    }
                } else {
                    sendResult(jsMessage, 99999, "当前无网络");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "获取缓存大小失败");
            }
        }
    }

    /**
     * Only checks and never requests. A comma in "permission" means a list of codes passed to
     * PermissionConstants; otherwise the value is read as one integer and mapped by getPerStr.
     * Granted and not granted both answer 10000, with "ok" or "no".
     */
    public void havePermission(JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        } else {
            JSONObject responseObj = new JSONObject();
            try {
                mActivity = (ScBaseWebActivity) getContext();
                String perString = jsMessage.parameters.optString("permission");
                if (perString.contains(",")) {
                    String[] permissionCodes = perString.split(",");
                    if (XXPermissions.isGranted(mActivity, PermissionConstants.getPermissions(permissionCodes))) {
                        try {
                            responseObj.put("permission", "ok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    } else {
                        try {
                            responseObj.put("permission", "no");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    }
                } else {
                    int per = jsMessage.parameters.optInt("permission");
                    String permissionGroup = getPerStr(per);
                    if (XXPermissions.isGranted(mActivity, PermissionConstants.getPermissions(permissionGroup))) {
                        try {
                            responseObj.put("permission", "ok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    } else {
                        try {
                            responseObj.put("permission", "no");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "获取权限失败");
            }
        }
    }

    /**
     * Like havePermission, but missing permissions are requested through XXPermissions with
     * PermissionInterceptor and the answer waits for the user's choice. After a grant, a "2" in
     * the string initializes the X5 kernel and a "3" restarts location; the multi-code request
     * callback performs only the location restart. A partial grant or a denial answers 99999.
     */
    public void getPermission(JsMessage jsMessage) {
        if (jsMessage == null) {
            return;
        } else {
            JSONObject responseObj = new JSONObject();
            try {
                mActivity = (ScBaseWebActivity) getContext();
                String perString = jsMessage.parameters.optString("permission");
                if (perString.contains(",")) {
                    String[] permissionCodes = perString.split(",");
                    if (XXPermissions.isGranted(mActivity, PermissionConstants.getPermissions(permissionCodes))) {
                        try {
                            if (perString.contains("2")) {
                                initTBS();
                            }
                            if (perString.contains("3")) {
                                mActivity.getBdLocationUtil().reStart();
                            }
                            responseObj.put("permission", "ok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    } else {
                        XXPermissions.with(mActivity).permission(PermissionConstants.getPermissions(permissionCodes))
                                .interceptor(new PermissionInterceptor())
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            try {
                                                if (perString.contains("3")) {
                                                    mActivity.getBdLocationUtil().reStart();
                                                }
                                                responseObj.put("permission", "ok");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            sendResult(jsMessage, 10000, responseObj.toString());
                                        } else {
                                            sendResult(jsMessage, 99999, "获取部分权限失败");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        sendResult(jsMessage, 99999, "获取部分权限失败");
                                    }
                                });
                    }
                } else {
                    // optInt gives 0 for a missing or non-numeric value, and getPerStr returns
                    // null for anything outside 1 to 5.
                    int per = jsMessage.parameters.optInt("permission");
                    String permissionGroup = getPerStr(per);
                    if (XXPermissions.isGranted(mActivity, PermissionConstants.getPermissions(permissionGroup))) {
                        try {
                            if (perString.contains("2")) {
                                initTBS();
                            }
                            responseObj.put("permission", "ok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(jsMessage, 10000, responseObj.toString());
                    } else {
                        XXPermissions.with(mActivity).permission(PermissionConstants.getPermissions(permissionGroup))
                                .interceptor(new PermissionInterceptor())
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            try {
                                                if (perString.contains("2")) {
                                                    initTBS();
                                                }
                                                if (perString.contains("3")) {
                                                    mActivity.getBdLocationUtil().reStart();
                                                }
                                                responseObj.put("permission", "ok");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            sendResult(jsMessage, 10000, responseObj.toString());
                                        } else {
                                            sendResult(jsMessage, 99999, "获取部分权限失败");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        sendResult(jsMessage, 99999, "获取部分权限失败");
                                    }
                                });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                sendResult(jsMessage, 99999, "获取权限失败");
            }
        }

    }

    /**
     * Opens the app's permission settings screen through XXPermissions; no reply is sent.
     */
    public void openPermission(JsMessage jsMessage) {
        XXPermissions.startPermissionActivity(mContext);
    }

    private JsMessage umJsMessage;

    public void AndroidCallUnity(String gameObject, String functionName, String param) {
    }

    /**
     * On the first call (stored USER_AUTHORIZATION not "authorization") the flag is set and push
     * is initialized, and nothing is replied here; umJsMessage stays saved so a later StateResult
     * event can answer. Later calls reply at once with the current device token, and both paths
     * return that token.
     */
    public String getUmengToken(JsMessage jsMessage) {
        this.umJsMessage = jsMessage;
        JSONObject params = jsMessage.parameters;
        JSONObject responseObj = new JSONObject();
        try {
            if (!"authorization".equals(application.getString("USER_AUTHORIZATION"))) {
                application.setString("USER_AUTHORIZATION", "authorization");
                PushHelper.preInit(application);
                PushHelper.init(MyApplication.getInstance());
            } else {
                responseObj.put("rep", PushHelper.getDeviceToken() + "");
                Log.e(TAG, "getUmengToken: "+PushHelper.getDeviceToken() );
                sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PushHelper.getDeviceToken();
    }

    /**
     * 关闭web
     *
     * @param jsMessage
     */
    public void closeWebView(JsMessage jsMessage) {
        // Removes the web view's children and destroys it before finishing the activity; no reply
        // is sent.
        mActivity.mHydraWebView.removeAllViews();
        mActivity.mHydraWebView.destroy();
        mActivity.finish();
    }

    /**
     * Replies and returns whether notifications are enabled: true below Android 4.4, a reflective
     * AppOps check from 4.4 up to 8.0, and a reflective notification service check from 8.0. On
     * those two paths the check runs twice per call, once for the reply and once for the return
     * value.
     */
    public boolean isOpenNotice(JsMessage jsMessage) {
        JSONObject params = jsMessage.parameters;
        JSONObject responseObj = new JSONObject();
        NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                responseObj.put("rep", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //4.4到8.0，使用反射
            try {
                responseObj.put("rep", isEnableV19(mContext) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
            return isEnableV19(mContext);
        } else {
            try {
                responseObj.put("rep", isEnableV26(mContext) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
            return isEnableV26(mContext);
        }
    }

    /**
     * Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow for this app's uid
     * and package; MODE_ALLOWED means enabled. Any reflection failure yields false.
     */
    private static boolean isEnableV19(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method method = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field field = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) field.get(Integer.class);
            int result = (int) method.invoke(manager, value, uid, pkg);
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the notification manager's getService and then areNotificationsEnabledForPackage on
     * the returned object by reflection. Any failure yields true, the opposite default from
     * isEnableV19.
     */
    private static boolean isEnableV26(Context context) {

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method mServiceMethod = mManager.getClass().getDeclaredMethod("getService");
            mServiceMethod.setAccessible(true);

            Object mINotificationManager = mServiceMethod.invoke(mManager);

            Method method = mINotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", new Class<?>[]{String.class, Integer.TYPE});
            method.setAccessible(true);
            return (boolean) method.invoke(mINotificationManager, pkg, uid);

        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Stores userInfo and token in SpUtil and the token again in PreferencesUtils under
     * SysCode.LOGIN_TOKEN; isLogin and getUserToken read the SpUtil copy. No reply is sent.
     */
    public void saveUserInfo(JsMessage jsMessage) {
        String token = jsMessage.parameters.optString("token");
        JSONObject jsonObject = new JSONObject();
        Log.e("saveUserInfo: 2", "" + jsMessage.parameters.optString("userId"));
        Log.e("saveUserInfo: 3", "" + jsMessage.parameters.optString("userInfo"));
        SpUtil.setString(mContext, "userInfo", jsMessage.parameters.optString("userInfo"));
        SpUtil.setString(mContext, "token", token);
        PreferencesUtils.putString(mContext, SysCode.LOGIN_TOKEN, token);
    }

    /**
     * Logged in means the SpUtil token is non-empty; a null token also counts as logged out, since
     * TextUtils.isEmpty accepts null.
     */
    public void isLogin(JsMessage jsMessage) {
        JSONObject responseObj = new JSONObject();

        if (TextUtils.isEmpty(SpUtil.getString(mContext, "token"))) {
            try {
                responseObj.put("isLogin", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
        } else {
            try {
                responseObj.put("isLogin", true);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
        }


    }

    /**
     * Answers with the token saved by saveUserInfo, or an empty string when none is stored; both
     * cases reply with 10000.
     */
    public void getUserToken(JsMessage jsMessage) {
        JSONObject responseObj = new JSONObject();
        if (TextUtils.isEmpty(SpUtil.getString(mContext, "token"))) {
            try {
                responseObj.put("token", "");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));
        } else {
            try {
                responseObj.put("token", SpUtil.getString(mContext, "token"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            sendResult(jsMessage, new JsResult(10000, responseObj.toString(), 0));

        }
    }

    /**
     * Posts an OtherEvent carrying routePath, title and url on the default bus before tearing the
     * page down, then destroys the web view and finishes the activity without replying.
     */
    public void closeWebViewToLogin(JsMessage jsMessage) {
        JSONObject params = jsMessage.parameters;
        String routePath = params.optString("routePath");
        String url = params.optString("url");
        String title = params.optString("title");
        OtherEvent otherEvent = new OtherEvent();
        otherEvent.setOptpath(routePath);
        otherEvent.setOpttitle(title);
        otherEvent.setOpturl(url);
        EventBus.getDefault().post(otherEvent);
        mActivity.mHydraWebView.removeAllViews();
        mActivity.mHydraWebView.destroy();
        mActivity.finish();
    }


    /**
     * Launches the release build of the mini program whose original id is appId, opening path, or
     * its home page when path is empty. No reply is sent on success.
     */
    public void toWeChatMini(JsMessage jsMessage) {
        if (jsMessage != null) {
            if (jsMessage.parameters != null) {
                try {
                    String path = jsMessage.parameters.optString("path");
                    String appId = jsMessage.parameters.optString("appId");
                    if (Util.isWeixinAvilible(mContext)) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        //这里是原始ID
                        req.userName = appId;
                        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        Log.e("toWeChatMiniPay: js", jsMessage.toString());
                        application.getIWXAPI().sendReq(req);
                    } else {
                        ScToastUtil.showToast(mContext, "请先安装微信!");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(jsMessage, 99999, "获取跳转链接失败");
                }
            }
        }
    }


    private int SDK_PAY_FLAG = 1011;
    private boolean isDone = false;

    /**
     * 阿里支付
     *
     * @param jsMessage
     */
    public void aliPay(JsMessage jsMessage) {
        // env "portal" selects the live payment environment, anything else, including a missing
        // value, the sandbox; the order string then goes to UnifyPayPlugin with channel "04". No
        // reply is sent to the page.
        if (jsMessage != null) {
            if (jsMessage.parameters != null) {
                if (jsMessage.parameters.optString("env").equals("portal")) {
                    EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
                } else {
                    EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                }
                String orderInfo = jsMessage.parameters.optString("orderInfo");
                String env = jsMessage.parameters.optString("env");
                payAliMini(orderInfo);
            }
        }

    }


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that creates the
     * plugin and handles messages there. It finishes download and share flows started by the
     * methods above.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Download branch: validates the names taken from downJs, then starts DownloadService,
            // reports an existing file, or downloads again when the local size differs from the
            // remote size.
            if (msg.what == 12) {
                Bundle data = msg.getData();
                long size = data.getLong("size");
                String url = data.getString("url");
                String fileName = downJs.parameters.optString("fjmc");
                String path = downJs.parameters.optString("id");
                String typeName = downJs.parameters.optString("type");
                // fjmc must be a bare file name and id a relative directory without ".." before
                // either is used to build a local path.
                if (!isRelativeDownloadName(fileName, path)) {
                    sendResult(downJs, 99999, "文件下载地址获取失败");
                    return;
                }
                if (size > 0) {
                    // A null path means no earlier download exists, so DownloadService is started
                    // with the name, url, folder, type and image flag.
                    String filePath = ScFileUtil.getDownloadedPath(fileName, path);
                    if (filePath == null) {
                        Intent intent = new Intent(mContext, DownloadService.class);
                        // 任务名称
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("url", url);
                        intent.putExtra("path", path);
                        intent.putExtra("type", typeName);
                        intent.putExtra("isDownImg", isDownImg);
                        mContext.startService(intent);
                    } else {
                        // type "1" only reports the existing path; a blank type also compares
                        // sizes and opens the file; any other type does nothing.
                        if ("1".equals(typeName)) {
                            Toast.makeText(mContext, "已下载至：" + filePath, Toast.LENGTH_SHORT).show();
                        } else if (StringUtils.isBlank(typeName)) {
                            Toast.makeText(mContext, "已下载至：" + filePath, Toast.LENGTH_SHORT).show();
                            //校验文件大小
                            long fileSize = ScFileUtil.getFileSize(filePath);
                            // Example: remote size 2048 and local size 2048 opens the file; a
                            // local size of 1500 deletes it and downloads it again.
                            if (size == fileSize) {
                                boolean ok = ScFileUtil.fileIsOk(filePath);
                                if (ok) {
                                    ScFileUtil.openFile(mContext, filePath);
                                } else {
                                    ScFileUtil.openFile(mContext, filePath);
                                }
                            } else {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Intent intent = new Intent(mContext, DownloadService.class);
                                // 任务名称

                                intent.putExtra("fileName", fileName);
                                intent.putExtra("url", url);
                                intent.putExtra("path", path);
                                intent.putExtra("type", typeName);
                                intent.putExtra("isDownImg", isDownImg);
                                mContext.startService(intent);
                            }
                        }
                    }
                } else {
                    sendResult(downJs, 99999, "文件大小获取失败");
                }
            }
            // wx ---------------------------------------------
            else if (msg.what == 1) {//分享
                // Share branch: builds a web page message from the fields saved by shareUrl, with
                // a 150x150 thumbnail made from the bitmap in msg.obj.
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                WXMediaMessage msgWX = new WXMediaMessage(webPage);
                msgWX.title = title;
                msgWX.description = content;
                bmp = (Bitmap) msg.obj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // createScaledBitmap may return the source itself when no scaling is needed, so
                // the original is recycled only when a new bitmap was made.
                if (thumbBmp != bmp) {
                    bmp.recycle();
                }
                msgWX.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msgWX;
                // flag "1" sends to a chat session; any other value, including empty, posts to the
                // timeline.
                if ("1".equals(flag)) {
                    req.scene = mSessionScene;
                } else {
                    req.scene = mTimelineScene;
                }
                application.getIWXAPI().sendReq(req);
            } else if (msg.what == SDK_PAY_FLAG) {
                Log.e(TAG, "handleMessage: " + msg.obj);
            }
        }

    };


    /**
     * 微信支付
     *
     * @param jsMessage
     */
    public void weChatPay(JsMessage jsMessage) {
        // Requires WeChat to be installed, then sends orderInfo through payWx with UnifyPayPlugin
        // channel "01"; no reply is sent.
        if (jsMessage != null) {
            if (!Util.isWeixinAvilible(mContext)) {
                ScToastUtil.showToast(mContext, "请先安装微信!");
                return;
            }
            String orderInfo = jsMessage.parameters.optString("orderInfo");
            String env = jsMessage.parameters.optString("env");
            payWx(orderInfo);
        }

    }

    /**
     * 银联支付
     *
     * @param orderInfo
     */

    private void payWx(String orderInfo) {
        // Builds a UnifyPayRequest whose payData is the order string exactly as the page sent it.
        UnifyPayRequest msg = new UnifyPayRequest();
        msg.payChannel = "01";
        msg.payData = orderInfo;
        Log.e(TAG, "payWx: " + orderInfo);

        UnifyPayPlugin.getInstance(mActivity).sendPayRequest(msg);
    }

    private void payAliMini(String orderInfo) {
        UnifyPayRequest msg = new UnifyPayRequest();
        msg.payChannel = "04";
        msg.payData = orderInfo;
        Log.e(TAG, "payAli: " + orderInfo);
        UnifyPayPlugin.getInstance(mActivity).sendPayRequest(msg);
    }


    /**
     * Configures the X5 web kernel: loader settings, downloads allowed off Wi-Fi, a listener that
     * only logs progress, then initialization on the application context. getPermission calls it
     * when code "2" is granted, and its outcome shows only in logs.
     */
    public void initTBS() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // 允许非WiFi网络下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        // x5内核下载提示
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                ScLogUtil.d("QbSdk", "onDownloadFinish -->下载X5内核完成：" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                ScLogUtil.d("QbSdk", "onInstallFinish -->安装X5内核进度：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                ScLogUtil.d("QbSdk", "onDownloadProgress -->下载X5内核进度：" + i);
            }
        });
        // x5内核初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，
                // 否则表示x5内核加载失败，会自动切换到系统内核。
                ScLogUtil.d("QbSdk", " 内核加载 " + b);
            }

            @Override
            public void onCoreInitFinished() {
                ScLogUtil.d("QbSdk", "内核初始化完毕");
            }
        };
        QbSdk.initX5Environment(mContext.getApplicationContext(), cb);
        ScLogUtil.i("QbSdk", "app是否主动禁用了X5内核: " + QbSdk.getIsSysWebViewForcedByOuter());

    }

    /**
     * Maps codes 1 to 5 to the camera, storage, location, phone and microphone permission groups;
     * any other code gives null.
     */
    private String getPerStr(int per) {
        String group = null;
        switch (per) {
            case 1:
                group = "android.permission-group.CAMERA";
                break;
            case 2:
                group = "android.permission-group.STORAGE";
                break;
            case 3:
                group = "android.permission-group.LOCATION";
                break;
            case 4:
                group = "android.permission-group.PHONE";
                break;
            case 5:
                group = "android.permission-group.MICROPHONE";
                break;
        }
        return group;
    }

}
