/*
 * Downloads files in the background through the application's shared ThinDownloadManager and
 * reports on them with a notification and toasts. An intent carries either a JSON banner, whose
 * pictures are each queued as a .png, or a single url with a file name and an optional folder.
 * Toasts are posted to a main-looper Handler because onHandleIntent runs on a worker thread. The
 * id of each added request goes into the static MyApplication.downloadId. That id decides whether
 * a new intent may start downloads, and which request's callbacks may update or cancel the
 * notification.
 */
package com.iflytek.smartcity.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.framebase.utils.ScFileUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.model.WelcomeBanner;
import com.iflytek.smartcity.utils.DownloadNotificationUtil;
import com.iflytek.smartcity.utils.SysCode;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class DownloadService extends IntentService {

    private Context context;
    private String localPath;
    private Handler mHandler;
    /**
     * Static and overwritten for every file, so initDownload has to run right after url is set for
     * that file.
     */
    private static String url;
    private DownloadRequest request;
    /**
     * Replaced for each queued file. The failure and progress callbacks read this field at the
     * time they run, so they use the newest notification object, not the one made for their own
     * request.
     */
    private DownloadNotificationUtil notificationControl;
    private ThinDownloadManager downloadManager;
    private WelcomeBanner welcomeBanner;
    private MyApplication application;
    private String filesName;
    private boolean isDownImg;
    private String type;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        context = this;
        application = (MyApplication) getApplicationContext();
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Bound to the main looper so that the posted toast and gallery code runs on the UI
        // thread.
        mHandler = new Handler(getMainLooper());
        downloadManager = ((MyApplication) getApplication()).getThinDownloadManager();
        String banners = intent.getStringExtra("welcomeBanner");
        // Gson returns null for a null extra, which sends the intent down the single-file branch
        // below.
        welcomeBanner = new Gson().fromJson(banners, WelcomeBanner.class);
        isDownImg = intent.getBooleanExtra("isDownImg", false);
        filesName = intent.getStringExtra("fileName");
        type = intent.getStringExtra("type");
        // New downloads start only when the last stored download id queries as STATUS_NOT_FOUND;
        // any other result just shows the downloading toast.
        if (downloadManager.query(MyApplication.downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
            if (welcomeBanner != null) {
                List<WelcomeBanner.Pic> picList = welcomeBanner.getPicList();
                // Each picture overwrites url, localPath, notificationControl and downloadId.
                // After the loop, downloadId holds only the last picture's request id.
                int size = picList.size();
                for (int i = 0; i < size; i++) {
                    WelcomeBanner.Pic pic = picList.get(i);
                    String name = pic.getName();
                    String fileName = name + ".png";
                    url = pic.getPhotoUrl();
                    // For a picture named banner1, the file name passed is banner1.png.
                    localPath = ScFileUtil.createDownloadDir(fileName);
                    notificationControl = new DownloadNotificationUtil(localPath, context);
                    initDownload();
                    MyApplication.downloadId = downloadManager.add(request);
                    notificationControl.showDownNotify();
                }

            } else {
                // A non-blank path extra selects the two-argument createDownloadDir with that
                // folder; otherwise only the file name is passed.
                if (StringUtils.isNotBlank(intent.getStringExtra("path"))) {
                    localPath = ScFileUtil.createDownloadDir(intent.getStringExtra("fileName"), intent.getStringExtra("path"));
                } else {
                    localPath = ScFileUtil.createDownloadDir(intent.getStringExtra("fileName"));
                }
                // A blank result skips the download and every toast without any message.
                if (StringUtils.isNotBlank(localPath)) {
                    url = intent.getStringExtra("url");
                    notificationControl = new DownloadNotificationUtil(localPath, context);
                    initDownload();
                    MyApplication.downloadId = downloadManager.add(request);
                    notificationControl.showDownNotify();
                    // type controls the feedback: noToast suppresses toasts, 1 selects the
                    // downloading string, and any other value the downloading_ string.
                    if (!"noToast".equals(type)) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if ("1".equals(type)) {
                                    ScToastUtil.showToast(context, context.getString(R.string.downloading), SysCode.NUMBER.TOAST);
                                } else {
                                    ScToastUtil.showToast(context, context.getString(R.string.downloading_), SysCode.NUMBER.TOAST);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // In this branch the intent's url, banner and file name are not used at all.
            if (!"noToast".equals(type)) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ScToastUtil.showToast(context, context.getString(R.string.downloading), SysCode.NUMBER.TOAST);
                    }
                });
            }
        }
    }

    /**
     * Builds request only when url and localPath are both non-blank; otherwise request keeps its
     * previous value. The listener keeps the localPath, type, isDownImg and filesName of the
     * request it was built for, so a later picture or intent does not change them.
     */
    private void initDownload() {

        if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(localPath)) {
            final String localPath = this.localPath;
            final String type = this.type;
            final boolean isDownImg = this.isDownImg;
            final String filesName = this.filesName;
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(localPath);
            request = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setStatusListener(new DownloadStatusListenerV1() {
                        @Override
                        public void onDownloadComplete(DownloadRequest request) {
                            // With type noToast, completion does nothing: no gallery insert, no
                            // toast and no file opening.
                            if (!"noToast".equals(type)) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // A picture download is inserted into the MediaStore
                                        // images under filesName, and a media scan is broadcast
                                        // before the saved-to-album toast. Any other file only
                                        // gets the downloaded-to toast with its path.
                                        if (isDownImg) {
                                            try {
                                                MediaStore.Images.Media.insertImage(context.getContentResolver(),localPath, filesName, null);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(localPath))));
                                            ScToastUtil.showCenterToast(context, "已保存至相册" + localPath, SysCode.NUMBER.TOAST);
                                        } else {
                                            ScToastUtil.showCenterToast(context, "已下载至：" + localPath, SysCode.NUMBER.TOAST);
                                        }
                                    }
                                });
                                // Only a blank type opens the finished file, and it does so
                                // whatever fileIsOk returns.
                                if (StringUtils.isBlank(type)) {
                                    if (ScFileUtil.fileIsOk(localPath)) {
                                        ScFileUtil.openFile(context, localPath);
                                    } else {
                                        ScFileUtil.openFile(context, localPath);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                            int downloadId = request.getDownloadId();
                            // Callbacks from an older request, whose id no longer matches the
                            // stored downloadId, are ignored. So only the newest download can
                            // cancel the notification or show the failure toast.
                            if (downloadId == MyApplication.downloadId) {
                                notificationControl.cancleProgressNotify();
                                if (!"noToast".equals(type)) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            ScToastUtil.showToast(context, context.getString(R.string.download_fail), SysCode.NUMBER.TOAST);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
                            Log.e("onProgress: ", progress + "");
                            int downloadId = request.getDownloadId();
                            // Same id check as on failure: only the newest request drives the
                            // progress bar, through downloadNotification.
                            if (downloadId == MyApplication.downloadId) {
                                notificationControl.downloadNotification(progress);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        Log.i("XXXX", "onDestroy");
        super.onDestroy();
    }


}
