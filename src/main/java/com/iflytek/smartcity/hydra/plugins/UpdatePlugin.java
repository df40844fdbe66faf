/*
 * Bridge plugin that reports the app's version code and downloads an update package with
 * ThinDownloadManager. checkVersion asks for storage permission and calls doCheckVersion once all
 * requested permissions are granted. doCheckVersion queues a download only when the manager no
 * longer knows the id saved in the static MyApplication.downloadId. Progress is sent back to the
 * JS message that started the check. On completion, installApk, Util.clean and a reset of htmlVer
 * to 0 run in that order.
 */
package com.iflytek.smartcity.hydra.plugins;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.framebase.utils.ScCommUtil;
import com.iflytek.framebase.utils.ScFileUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScStringUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.smartcity.R;
import com.iflytek.smartcity.application.MyApplication;
import com.iflytek.smartcity.utils.SysCode;
import com.iflytek.smartcity.utils.Util;
import com.iflytek.smartcity.utils.permission.OnPermissionCallback;
import com.iflytek.smartcity.utils.permission.PermissionConstants;
import com.iflytek.smartcity.utils.permission.PermissionInterceptor;
import com.iflytek.smartcity.utils.permission.XXPermissions;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载更新
 */
public class UpdatePlugin extends HydraPlugin {
    private final static String TAG = UpdatePlugin.class.getSimpleName();
    /**
     * Field initializers run after the superclass constructor, so this needs mContext to be set by
     * the time HydraPlugin's constructor returns; if it is null, construction throws a
     * NullPointerException.
     */
    private final MyApplication application = (MyApplication) this.mContext.getApplicationContext();

    private LinearLayout mDowningLin;
    private Button mDown;
    private Button mClose;
    private LinearLayout mDownLin;
    private Dialog mDialog1;
    private TextView mTitle;
    private TextView mContent;
    private TextView mPrecent;
    private ProgressBar mProgressBar;

    /**
     * The message whose call led to the current download; progress is sent to it. Each
     * doCheckVersion call replaces it, even when no new download starts.
     */
    private JsMessage updateJs;
    private ThinDownloadManager downloadManager;
    /**
     * Set only when a new download is queued; the completion callback reads it to find the file.
     */
    private String localPath;

    /**
     * A field so the listener can read its id. onDownloadComplete and onProgress check this field,
     * while onDownloadFailed checks the request passed in.
     */
    private DownloadRequest request;

    public UpdatePlugin(HydraEngine engine) {
        super(engine);
    }


    /**
     * Replies with 10000 and the version code as a string, for example version code 42 gives
     * {"version":"42"}. A null message or null parameters gets no reply.
     */
    public void getVersion(JsMessage jsMessage) {
        ScLogUtil.d(TAG, "getEncryptParams");
        if (jsMessage == null || jsMessage.parameters == null) {
            return;
        }

        JSONObject res = new JSONObject();
        try {
            res.put("version", String.valueOf(ScCommUtil.getInstance(mContext).getVersionCode(mContext, application.getPackageName())));
            sendResult(jsMessage, 10000, res.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendResult(jsMessage, 99999, "获取版本号失败");
        }
    }

    /**
     * 检测版本更新
     */
    public void checkVersion(final JsMessage jsMessage) {
        // Both branches build the same request, so the flow is identical whether or not storage is
        // already granted. doCheckVersion runs only when all requested permissions are granted;
        // otherwise a toast is shown and no result is sent.
        if (!XXPermissions.isGranted(mContext, PermissionConstants.getPermissions("android.permission-group.STORAGE"))) {
            XXPermissions.with(mContext)
                    .permission(PermissionConstants.getPermissions("android.permission-group.STORAGE"))
                    // 设置权限请求拦截器（局部设置）
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                doCheckVersion(jsMessage);
                            } else {
                                ScToastUtil.showToast(mContext, "获取部分权限失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ScToastUtil.showToast(mContext, "请手动授予存储权限");
                        }
                    });
        } else {
            XXPermissions.with(mContext)
                    .permission(PermissionConstants.getPermissions("android.permission-group.STORAGE"))
                    // 设置权限请求拦截器（局部设置）
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                doCheckVersion(jsMessage);
                            } else {
                                ScToastUtil.showToast(mContext, "获取部分权限失败");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ScToastUtil.showToast(mContext, "请手动授予存储权限");
                        }
                    });
        }

    }

    /**
     * Returns without any JS reply when the message is null, when downloadUrl is blank, or when
     * the saved download id is still known to the manager.
     */
    public void doCheckVersion(JsMessage jsMessage) {
        if (jsMessage == null || jsMessage.parameters == null) {
            return;
        }

        updateJs = jsMessage;
        String downloadUrl = jsMessage.parameters.optString("downloadUrl");
        String content = jsMessage.parameters.optString("content");
        String version = jsMessage.parameters.optString("version");

        try {
            if (!ScStringUtil.isNotBlank(downloadUrl)) {
                return;
            }
            downloadManager = application.getThinDownloadManager();
            // downloadId is static, so this check spans every plugin instance in the process. Any
            // status other than STATUS_NOT_FOUND leaves the earlier download in place and starts
            // no second one.
            int downloadStatus = downloadManager.query(MyApplication.downloadId);
            if (downloadStatus == ThinDownloadManager.STATUS_NOT_FOUND) {
                // The version comes from optString, so an absent key still yields a string rather
                // than null.
                localPath = ScFileUtil.createDownloadDir("smartcity.apk", version);

                Uri uri = Uri.parse(downloadUrl);
                Uri destinationUri = Uri.parse(localPath);

                request = new DownloadRequest(uri)
                        .setDestinationURI(destinationUri)
                        .setPriority(DownloadRequest.Priority.HIGH)
                        .setStatusListener(new DownloadStatusListenerV1() {
                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                // Acts only for the download whose id is saved in
                                // MyApplication.downloadId. commit writes the preference
                                // synchronously before the callback returns.
                                if (request.getDownloadId() == MyApplication.downloadId) {
                                    ScFileUtil.installApk(localPath, mContext);
                                    Util.clean(mContext);
                                    application.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putInt("htmlVer", 0).commit();
                                }
                            }

                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                // Failure only shows a toast; the JS caller gets no result.
                                if (downloadRequest.getDownloadId() == MyApplication.downloadId) {
                                    ScToastUtil.showToast(mContext, mContext.getString(R.string.download_fail), SysCode.NUMBER.TOAST);
                                }
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                // progress is sent as a string, so 57 becomes {"progress":"57"}. A
                                // result is sent to updateJs on every progress update.
                                if (request.getDownloadId() == MyApplication.downloadId) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("progress", progress + "");
                                        sendResult(updateJs, new JsResult(10000, object.toString(), 1));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                // The returned id is saved in the static field, which the next doCheckVersion
                // queries and which each listener callback compares against.
                MyApplication.downloadId = downloadManager.add(request);
            }
        } catch (Exception e) {
            // Exceptions from path creation, URI parsing or queuing are only printed, and no
            // result is sent to the JS side.
            e.printStackTrace();
        }
    }
}
