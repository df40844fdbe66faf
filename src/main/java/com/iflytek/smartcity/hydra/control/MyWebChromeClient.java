/*
 * Connects a WebView's file-input requests to Android pickers, the camera and the video recorder,
 * then hands the chosen Uris back to the page. Each request stores its WebView callback in
 * uploadMessage (single Uri, from the openFileChooser overloads) or uploadMessageMore (Uri array,
 * from onShowFileChooser), then opens a bottom dialog or a system intent tagged with one of the
 * public request codes. The hosting screen is expected to pass its activity results to the
 * matching public CallBack method, which answers the stored callback and clears the field. Camera
 * captures go to a timestamped file whose path lives in a static field and whose Uri lives in
 * imageUri; the photo callbacks rotate and rewrite that file on a worker thread before answering.
 * Static helpers also hide WebView zoom controls by reflection and queue Wi-Fi-only downloads
 * through DownloadManager, with a receiver that opens finished downloads.
 */
package com.iflytek.smartcity.hydra.control;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.iflytek.framebase.utils.BitmapUtils;
import com.iflytek.framebase.utils.ScCommUtil;
import com.iflytek.framebase.utils.ScFileUtil;
import com.iflytek.framebase.utils.ScLogUtil;
import com.iflytek.framebase.utils.ScToastUtil;
import com.iflytek.framebase.utils.TimeUtil;
import com.iflytek.framebase.utils.UtilScreen;
import com.iflytek.smartcity.customView.FileChooseDialog;
import com.iflytek.smartcity.customView.VideoChooseDialog;
import com.iflytek.smartcity.hydra.ScBaseWebActivity;
import com.iflytek.smartcity.utils.SysCode;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Used to show dialogs, start intents, query the content resolver and post results back to the
     * UI thread.
     */
    private Activity activity;

    /**
     * Non-null while a single-Uri request is pending; most dispatchers check it before
     * uploadMessageMore, so it wins when both are set.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Non-null while an array request from onShowFileChooser is pending; every delivery path sets
     * it to null after answering, so a later result cannot answer the same request twice.
     */
    private ValueCallback<Uri[]> uploadMessageMore;

    /**
     * When set together with activity, intents are started from this fragment so the result
     * reaches the fragment's onActivityResult instead of the activity's.
     */
    private Fragment fragment;

    private boolean isCapture, isFile;

    /**
     * Holds the rotated photo between decoding and writing on the worker thread; it is recycled
     * and nulled right after a successful write.
     */
    private Bitmap bitmap;
    /**
     * Static, so it is shared by all instances: toCamera and toCameraMore set it, the photo
     * workers read it for the rotation angle and replace it with the path that bitmapToFile
     * returns.
     */
    private static String CAMERA_IMAGE_SAVE_PATH = null;

    /**
     * The host compares its requestCode with these values to pick the right CallBack method;
     * onActivityResultAboveL acts only on FILE_CHOOSE_PHOTO_REQUEST_CODE.
     */
    public final static int FILE_TAKE_PHOTO_REQUEST_CODE = 111;
    public final static int FILE_CHOOSE_PHOTO_REQUEST_CODE = 112;
    public final static int FILE_CHOOSE_FILE_REQUEST_CODE = 113;
    public final static int FILE_VIDEO_CAMERA_REQUEST_CODE = 114;
    public final static int FILE_VIDEO_CHOOSE_REQUEST_CODE = 115;

    /**
     * Where the camera writes the capture: a FileProvider content Uri on API 24 and up, a file Uri
     * below; the photo workers decode from it.
     */
    private Uri imageUri;
    private final ProgressDialog progressDialog;

    /**
     * Created on the constructor's thread; recycleRunnable sets it to null together with
     * myRunnable.
     */
    private Handler mHandler;
    private MyRunnable myRunnable;
    /**
     * Read by onPermissionGranted; nothing shown resets it once it is true.
     */
    private boolean firstOne = false;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be built on a thread that
     * has one, normally the UI thread.
     */
    public MyWebChromeClient(ScBaseWebActivity activity) {
        this.activity = activity;
        mHandler = new Handler();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("图片压缩中...");
        progressDialog.setCancelable(true);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> uploadMsgMore,
                                     FileChooserParams fileChooserParams) {
        this.uploadMessageMore = uploadMsgMore;
        isFile = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // An empty accept array, or a first type other than the three checked below, falls
            // through to the generic any-type picker.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {

                if ("video/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    // uploadMessageMore was just copied from the parameter; this guard skips the
                    // dialog when WebView passed no callback.
                    if (uploadMessageMore != null) {
                        gotoChooseVideo(uploadMessageMore);
                    }
                } else if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    // The input's capture setting is forwarded to FileChooseDialog through the
                    // isCapture field.
                    isCapture = fileChooserParams.isCaptureEnabled();
                    openImageChooserActivity();
                } else if ("file/*".equals(fileChooserParams.getAcceptTypes()[0])) {
                    isCapture = fileChooserParams.isCaptureEnabled();
                    // isFile lets the dialog offer a third choice, which gotoChooseMore handles as
                    // pos 2 by opening the generic picker.
                    isFile = true;
                    openImageChooserActivity();
                } else {
                    openFileChooserActivity();
                }
            } else {
                openFileChooserActivity();
            }
        }
        // Returning true tells WebView this client owns the callback and will invoke it later.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * The single-Uri callback takes precedence; when neither field is set, no dialog opens and
     * nothing is answered.
     */
    private void openImageChooserActivity() {
        if (uploadMessage != null) {
            gotoChoose(uploadMessage);
        } else if (uploadMessageMore != null) {
            gotoChooseMore(uploadMessageMore);
        }
    }

    private void openFileChooserActivity() {
        gotoChooseFiles(uploadMessageMore);
    }

    private void gotoChooseFiles(final ValueCallback<Uri[]> valueCallback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        try {
            // If activity is null, no branch runs, no exception occurs, and the callback stays
            // pending.
            if (fragment != null && activity != null) {
                fragment.startActivityForResult(intent, FILE_CHOOSE_FILE_REQUEST_CODE);
            } else if (activity != null) {
                activity.startActivityForResult(intent, FILE_CHOOSE_FILE_REQUEST_CODE);
            }
        } catch (Exception e) {
            // A launch failure, such as no app handling the intent, answers null so the page's
            // file input is released.
            valueCallback.onReceiveValue(null);
            uploadMessageMore = null;
        }
    }

    //选择拍照或者相册
    private void gotoChoose(final ValueCallback<Uri> valueCallback) {
        // A finishing activity gets no dialog and its callback is left as it is.
        if (activity != null && !activity.isFinishing()) {
            FileChooseDialog dialog = new FileChooseDialog(activity, isCapture, isFile);
            // Bottom gravity here plus the screen-wide width set below make the dialog span the
            // foot of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setOnCancelListener(new FileChooseDialog.OnCancelListener() {
                @Override
                public void onCancel(View view) {
                    // Dismissing the dialog answers null and clears the field so the next request
                    // can start fresh.
                    valueCallback.onReceiveValue(null);
                    uploadMessage = null;
                }
            });
            dialog.setOnClickListener(new FileChooseDialog.OnClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // Only pos 0 (camera) and pos 1 (gallery) are handled; any other position does
                    // nothing and leaves the callback pending.
                    if (pos == 1) {//选择相册
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        try {
                            if (fragment != null && activity != null) {
                                fragment.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                            } else if (activity != null) {
                                activity.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            valueCallback.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    } else if (pos == 0) {//选择相机
                        // The camera branch checks the fields again rather than using
                        // valueCallback, because toCamera and toCameraMore read the fields
                        // themselves.
                        if (uploadMessage != null) {
                            toCamera();
                        } else if (uploadMessageMore != null) {
                            toCameraMore();
                        }
                    }
                }
            });
            // Width is set in pixels from UtilScreen after the listeners are attached and before
            // show().
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UtilScreen.getScreenWidthPx(activity);
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    private void gotoChooseFile(final ValueCallback<Uri> valueCallback) {
        // ACTION_PICK with no data or type; the result shares FILE_CHOOSE_FILE_REQUEST_CODE with
        // the generic picker.
        Intent intent = new Intent(Intent.ACTION_PICK);

        try {
            if (fragment != null && activity != null) {
                fragment.startActivityForResult(intent, FILE_CHOOSE_FILE_REQUEST_CODE);
            } else if (activity != null) {
                activity.startActivityForResult(intent, FILE_CHOOSE_FILE_REQUEST_CODE);
            }
        } catch (Exception e) {
            // A launch failure answers the given callback with null and clears the single-Uri
            // field.
            valueCallback.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    //选择录像或者拍摄
    private void gotoChooseVideo(final ValueCallback<Uri[]> valueCallback) {
        // Same dialog flow as gotoChoose, but pos 1 picks from the video library under
        // FILE_VIDEO_CHOOSE_REQUEST_CODE and pos 0 records a new clip.
        if (activity != null && !activity.isFinishing()) {
            VideoChooseDialog dialog = new VideoChooseDialog(activity);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setOnCancelListener(new VideoChooseDialog.OnCancelListener() {
                @Override
                public void onCancel(View view) {
                    valueCallback.onReceiveValue(null);
                    // The cancel path clears only the array field, matching the Uri[] callback
                    // this dialog was given.
                    uploadMessageMore = null;
                }
            });

            dialog.setOnClickListener(new VideoChooseDialog.OnClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    if (pos == 1) {//选择相册
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        try {
                            if (fragment != null && activity != null) {
                                fragment.startActivityForResult(intent, FILE_VIDEO_CHOOSE_REQUEST_CODE);
                            } else if (activity != null) {
                                activity.startActivityForResult(intent, FILE_VIDEO_CHOOSE_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            valueCallback.onReceiveValue(null);
                            uploadMessageMore = null;
                        }
                    } else if (pos == 0) {//系统摄像机拍摄视频
                        // Both branches call videoCamera with no callback argument; the recorded
                        // clip is later answered by videoCameraCallBack, which serves only
                        // uploadMessageMore.
                        if (uploadMessage != null) {
                            videoCamera();
                        } else if (uploadMessageMore != null) {
                            videoCamera();
                        }
                    }
                }
            });
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UtilScreen.getScreenWidthPx(activity);
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Returns early with no pending single-Uri request, so no file is created for an array request
     * by mistake.
     */
    private void toCamera() {
        if (uploadMessage == null) {
            return;
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        // Path is image dir + TimeUtil.getBirthDate() + separator + a 14-digit year-to-second
        // stamp + ".jpg", so two captures within the same second share a file name.
        CAMERA_IMAGE_SAVE_PATH = ScCommUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator +
                timeStampFormat.format(date) + ".jpg";
        File imageTempFile = new File(CAMERA_IMAGE_SAVE_PATH);
        // Deleting and recreating gives the camera an empty file at a known path; an IOException
        // here is only printed and the intent is still sent.
        if (imageTempFile.exists()) {
            imageTempFile.delete();
        }
        try {
            ScFileUtil.checkFile(CAMERA_IMAGE_SAVE_PATH);
            imageTempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判定API版本号,兼容Android7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FileProvider authority is the package name, so the manifest's provider must
            // declare exactly that authority; the grant flags let the camera app write to the
            // content Uri.
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), imageTempFile);
            takeImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(imageTempFile);
        }
        // 设置相机拍照后照片保存路径
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            if (fragment != null && activity != null) {
                fragment.startActivityForResult(takeImageIntent, FILE_TAKE_PHOTO_REQUEST_CODE);
            } else if (activity != null) {
                activity.startActivityForResult(takeImageIntent, FILE_TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception e) {
            // If the camera cannot be launched, the page receives null at once instead of waiting
            // for a result.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    //选择拍照或者相册
    private boolean gotoChooseMore(final ValueCallback<Uri[]> valueCallback) {
        if (activity != null && !activity.isFinishing()) {
            FileChooseDialog dialog = new FileChooseDialog(activity, isCapture, isFile);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setOnCancelListener(new FileChooseDialog.OnCancelListener() {
                @Override
                public void onCancel(View view) {
                    valueCallback.onReceiveValue(null);
                    uploadMessageMore = null;
                }
            });

            dialog.setOnClickListener(new FileChooseDialog.OnClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    if (pos == 1) {//选择相册
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        try {
                            if (fragment != null && activity != null) {
                                fragment.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                            } else if (activity != null) {
                                activity.startActivityForResult(intent, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            valueCallback.onReceiveValue(null);
                            uploadMessageMore = null;
                        }
                    } else if (pos == 0) {//选择相机
                        if (uploadMessage != null) {
                            toCamera();
                        } else if (uploadMessageMore != null) {
                            toCameraMore();
                        }
                    } else if (pos == 2) {//选择文件
                        // The file option reuses the generic any-type picker with the same
                        // uploadMessageMore callback.
                        openFileChooserActivity();
                    }
                }
            });
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UtilScreen.getScreenWidthPx(activity);
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Same capture setup as toCamera; it differs only in checking and answering the array
     * callback.
     */
    private void toCameraMore() {
        if (uploadMessageMore == null) {
            return;
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        CAMERA_IMAGE_SAVE_PATH = ScCommUtil.getImgFilePath() + TimeUtil.getBirthDate() + File.separator +
                timeStampFormat.format(date) + ".jpg";
        File imageTempFile = new File(CAMERA_IMAGE_SAVE_PATH);
        if (imageTempFile.exists()) {
            imageTempFile.delete();
        }
        try {
            ScFileUtil.checkFile(CAMERA_IMAGE_SAVE_PATH);
            imageTempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判定API版本号,兼容Android7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), imageTempFile);
            takeImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(imageTempFile);
        }
        // 设置相机拍照后照片保存路径
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            if (fragment != null && activity != null) {
                fragment.startActivityForResult(takeImageIntent, FILE_TAKE_PHOTO_REQUEST_CODE);
            } else if (activity != null) {
                activity.startActivityForResult(takeImageIntent, FILE_TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception e) {
            // On launch failure the array callback gets null and is cleared.
            uploadMessageMore.onReceiveValue(null);
            uploadMessageMore = null;
        }
    }

    /**
     * Runs decode, rotate and write on a new thread so large images stay off the UI thread; the
     * answer is a file Uri of the rewritten image, or null.
     */
    private void takePhoto() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copied to a local at thread start so the decode uses the Uri of this capture
                // even if imageUri changes during the run.
                Uri uri = imageUri;
                try {
                    // 按照片的旋转角度纠正方向
                    int degree = BitmapUtils.getBitmapDegree(CAMERA_IMAGE_SAVE_PATH);
                    Bitmap sourceBitmap = BitmapUtils.getBitmapFormUri(activity, uri);
                    bitmap = BitmapUtils.rotateBitmapByDegree(sourceBitmap, degree);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A decode or rotate exception is only printed; when that leaves no usable bitmap,
                // the page is answered with null.
                if (bitmap != null && bitmap.getByteCount() > 0) {
                    // bitmapToFile's return value replaces the static path, so the Uri below
                    // points at whatever file it actually wrote.
                    CAMERA_IMAGE_SAVE_PATH = BitmapUtils.bitmapToFile(bitmap, CAMERA_IMAGE_SAVE_PATH);
                    // Recycled right after writing to free the pixel memory of what may be a
                    // full-resolution photo.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    Uri localUri = Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH));
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(localUri);
                        uploadMessage = null;
                    }
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            }
        }).start();
    }

    /**
     * Same worker as takePhoto, but it answers the array callback, and both the success and the
     * failure answers are posted to the UI thread through runOnUiThread.
     */
    private void takePhotoMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = imageUri;
                try {
                    // 按照片的旋转角度纠正方向
                    int degree = BitmapUtils.getBitmapDegree(CAMERA_IMAGE_SAVE_PATH);
                    Bitmap sourceBitmap = BitmapUtils.getBitmapFormUri(activity, uri);
                    bitmap = BitmapUtils.rotateBitmapByDegree(sourceBitmap, degree);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap != null && bitmap.getByteCount() > 0) {
                    CAMERA_IMAGE_SAVE_PATH = BitmapUtils.bitmapToFile(bitmap, CAMERA_IMAGE_SAVE_PATH);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wrapped as a one-element array because uploadMessageMore expects
                            // Uri[].
                            Uri localUri = Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH));
                            if (uploadMessageMore != null && localUri != null) {
                                uploadMessageMore.onReceiveValue(new Uri[]{localUri});
                                uploadMessageMore = null;
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadMessageMore != null) {
                                uploadMessageMore.onReceiveValue(null);
                                uploadMessageMore = null;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Passes the result intent's data Uri to the single-Uri callback as it is; a null intent or
     * null data answers null.
     */
    private void fileChoose(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri localUri = intent.getData();
            ScLogUtil.d("fileChoose", "选择的文件的uri==" + localUri.getPath());
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(localUri);
                uploadMessage = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * Used for picked videos and delivers to whichever callback kind is pending. Files over 50 *
     * 1024 * 1024 = 52,428,800 bytes are rejected with a toast and a null result. The size check
     * only applies when a path is resolved and exists on disk.
     */
    private void fileChooseVideo(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri localUri = intent.getData();
            // getRealPathFromURI may return null; that becomes an empty path, exists() is false,
            // and the size check is skipped so the clip is accepted.
            String path = getRealPathFromURI(localUri);
            File file = new File(path == null ? "" : path);
            if (file.exists()) {
                long size = file.length();
                ScLogUtil.d("fileChoose", "选择的视频大小==" + size);
                // A 60 MB clip (62,914,560 bytes) is rejected, while one of exactly 52,428,800
                // bytes passes because the test is strictly greater than.
                if (size > 50 * 1024 * 1024) {
                    ScToastUtil.showToast(activity, "请上传小于50MB的视频", SysCode.TOAST_TIME);
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageMore != null) {
                        uploadMessageMore.onReceiveValue(null);
                        uploadMessageMore = null;
                    }
                    return;
                }
            }
            // Acceptance answers both callback kinds, each one only if it is pending.
            ScLogUtil.d("fileChoose", "选择的文件的uri==" + localUri.getPath());
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(localUri);
                uploadMessage = null;
            }
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(new Uri[]{localUri});
                uploadMessageMore = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
                uploadMessageMore = null;
            }
        }
    }

    /**
     * Only intent.getData() is read, so a successful pick yields an array holding one Uri; a
     * missing intent or missing data answers null.
     */
    private void fileChooseMore(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri localUri = intent.getData();
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(new Uri[]{localUri});
                uploadMessageMore = null;
            }
        } else {
            if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
                uploadMessageMore = null;
            }
        }
    }

    /**
     * Limits recording to 15 seconds and sets EXTRA_VIDEO_QUALITY to 1, the high-quality setting;
     * it always starts from activity, never from fragment.
     */
    private void videoCamera() {
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //限制时长
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        //质量
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // There is no try/catch here, so a failed launch propagates to the caller and no callback
        // is answered.
        activity.startActivityForResult(videoIntent, MyWebChromeClient.FILE_VIDEO_CAMERA_REQUEST_CODE);
    }

    /**
     * Answers only the array callback; when data or its Uri is null, nothing is answered and the
     * pending callbacks stay set.
     */
    public void videoCameraCallBack(Intent data) {
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            File outFile = new File(getRealPathFromURI(uri));
            // The file length is only logged; unlike fileChooseVideo, no size limit applies to
            // recorded clips.
            Log.e("videol", "" + outFile.length());
            if (uploadMessageMore != null) {
                if (uri != null) {
                    uploadMessageMore.onReceiveValue(new Uri[]{uri});
                    uploadMessageMore = null;
                }
            }
        }
    }

    /**
     * Reads the MediaStore DATA column for the Uri. It returns null when the query yields no cursor
     * or no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested; providers that do not expose it give no usable path.
        Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
        String filePath = null;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                //获取图片路径
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Takes no Intent or result code, because the capture was written to imageUri; legacy requests
     * go to takePhoto and array requests to takePhotoMore.
     */
    public void chooseTakePhotoCallBack() {
        if (uploadMessage != null) {
            takePhoto();
        } else if (uploadMessageMore != null) {
            takePhotoMore();
        }
    }

    /**
     * Legacy requests take precedence; array requests go through fileChooseMore, which wraps the
     * picked Uri in a one-element array.
     */
    public void chooseFileCallBack(Intent data) {
        if (uploadMessage != null) {
            fileChoose(data);
        } else if (uploadMessageMore != null) {
            fileChooseMore(data);
        }
    }

    /**
     * Routes the same way as chooseFileCallBack; it is the entry point for the generic any-type
     * picker's results.
     */
    public void chooseAnyFileCallBack(Intent data) {
        if (uploadMessage != null) {
            fileChoose(data);
        } else if (uploadMessageMore != null) {
            fileChooseMore(data);
        }
    }

    /**
     * Both branches go to fileChooseVideo, which serves both callback kinds itself.
     */
    public void videoChooseCallBack(Intent data) {
        if (uploadMessage != null) {
            fileChooseVideo(data);
        } else if (uploadMessageMore != null) {
            fileChooseVideo(data);

        }
    }

    /**
     * Returns at once when nothing is pending, so an unrelated result cannot reach a stale
     * callback.
     */
    public void choosePhotoCallBack(int requestCode, int resultCode, Intent data) {
        if (uploadMessage == null && uploadMessageMore == null) {
            return;
        }
        if (data != null) {
            // Read before branching but used only by the single-Uri branch; the array branch
            // parses the whole intent instead.
            Uri uri = data.getData();
            if (uploadMessageMore != null) {
                // onActivityResultAboveL returns without answering unless requestCode is
                // FILE_CHOOSE_PHOTO_REQUEST_CODE, so other codes leave the array callback pending
                // here.
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        } else {
            // A null Intent, as from a cancelled picker, answers null through
            // recycleCallBackInter.
            recycleCallBackInter();
        }
    }

    /**
     * Converts PictureSelector's selection into file Uris: compressed entries use getCompressPath
     * and the others getRealPath. Three items with only the second compressed give [real0,
     * compressed1, real2]. Any result other than RESULT_OK answers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSE_PHOTO_REQUEST_CODE || uploadMessageMore == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                // The array length equals the selection size, so an empty selection answers an
                // empty array, not null.
                results = new Uri[selectList.size()];
                for (int i = 0; i < selectList.size(); i++) {
                    Uri uri;
                    if (selectList.get(i).isCompressed()) {
                        if (Uri.fromFile(new File(selectList.get(i).getCompressPath())) != null) {
                            uri = Uri.fromFile(new File(selectList.get(i).getCompressPath()));
                            results[i] = uri;
                        }
                    } else {
                        uri = Uri.fromFile(new File(selectList.get(i).getRealPath()));
                        results[i] = uri;
                    }
                }
            }
        }
        uploadMessageMore.onReceiveValue(results);
        uploadMessageMore = null;
    }

    /**
     * 申请权限成功回调处理方法
     *
     * @param requestCode - 申请权限的requestCode
     */
    private void onPermissionGranted(int requestCode) {
        ScLogUtil.d("fileChoose", "拿到权限，临时权限获取成功");
        // The first grant for either code only shows a toast, sets firstOne and cancels the
        // pending request; later grants launch the capture directly. firstOne is shared, so a
        // photo grant also makes the next video grant launch at once.
        switch (requestCode) {
            case FILE_TAKE_PHOTO_REQUEST_CODE:
                if (firstOne) {
                    ScLogUtil.d("fileChoose", "第二次拿到权限，走跳转，拿到权限，临时权限获取成功");
                    if (uploadMessage != null) {
                        toCamera();
                    } else if (uploadMessageMore != null) {
                        toCameraMore();
                    }
                } else {
                    Toast.makeText(activity, "拍照权限获取成功，再次点击进行拍照", Toast.LENGTH_SHORT).show();
                    ScLogUtil.d("fileChoose", "第一次拿到权限，不做跳转，拿到权限，临时权限获取成功");
                    firstOne = true;
                    recycleCallBackInter();
                }
                break;
            case FILE_VIDEO_CAMERA_REQUEST_CODE:
                if (firstOne) {
                    ScLogUtil.d("fileChoose", "第二次拿到权限，走跳转，拿到权限，临时权限获取成功");
                    // Recording restarts only for an array request, because videoCameraCallBack
                    // answers only uploadMessageMore.
                    if (uploadMessageMore != null) {
                        videoCamera();
                    }
                } else {
                    Toast.makeText(activity, "录像权限获取成功，再次点击进行录像", Toast.LENGTH_SHORT).show();
                    ScLogUtil.d("fileChoose", "第一次拿到权限，不做跳转，拿到权限，临时权限获取成功");
                    firstOne = true;
                    recycleCallBackInter();
                }
                break;
        }
    }

    /**
     * Acts only when myRunnable is set; afterwards both fields are null, so repeated calls do
     * nothing. removeCallbacksAndMessages(this) also drops messages posted with this client as
     * token.
     */
    public void recycleRunnable() {
        if (mHandler != null && myRunnable != null) {
            mHandler.removeCallbacks(myRunnable);
            mHandler.removeCallbacksAndMessages(this);
            mHandler = null;
            myRunnable = null;
        }
    }

    /**
     * Sends null to the pending callback, preferring uploadMessage when both are set, and clears
     * the field it answered. Any exception from the callback is swallowed.
     */
    public void recycleCallBackInter() {
        try {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageMore != null) {
                uploadMessageMore.onReceiveValue(null);
                uploadMessageMore = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Launches the camera for whichever request is pending, single-Uri first; it is meant to run
     * on mHandler, from which recycleRunnable removes it.
     */
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (uploadMessage != null) {
                toCamera();
            } else if (uploadMessageMore != null) {
                toCameraMore();
            }
        }
    }


    /**
     * Looks up the first public method named setDisplayZoomControls on the runtime WebSettings
     * class and calls it with false. value must be non-null; a null element throws while building
     * typeArgs, the outer catch prints it, and nothing is invoked.
     */
    public static void setZoomControlGoneX(WebSettings setting, Object value[]) {
        Class classType = setting.getClass();
        try {
            Class typeArgs[] = new Class[value.length];
            for (int i = 0; i < value.length; i++) {
                typeArgs[i] = value[i].getClass();
            }
            Method methods[] = classType.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("setDisplayZoomControls")) {
                    try {
                        // false is autoboxed to Boolean, which reflection unboxes for the boolean
                        // parameter.
                        methods[i].invoke(setting, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops after the first matching name, so other overloads with that name are
                    // never tried.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets WebView's private mZoomButtonsController field to a new controller whose zoom controls
     * are GONE. If the running platform has no such field, NoSuchFieldException is printed and the
     * view is unchanged.
     */
    public static void setZoomControlGone(View view) {
        Field mZoomButtonsControllerF;
        ZoomButtonsController mZoomButtonsController;
        try {
            //通过Java反射机制替换WebView的缩放控制器，隐藏网页缩放控件
            mZoomButtonsControllerF = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerF.setAccessible(true);
            mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                // view must be a WebView for the set to succeed; any other View raises
                // IllegalArgumentException, which is printed.
                mZoomButtonsControllerF.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be created without an outer MyWebChromeClient; it opens any completed
     * download it receives with a viewer chosen by MIME type.
     */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScLogUtil.d("fileChoose", "onReceive. intent:{}" + (intent != null ? intent.toUri(0) : null));
            if (intent != null &&
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is used when the extra is missing.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                ScLogUtil.d("fileChoose", "downloadId:{}" + id);
                DownloadManager manager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
                String mimeType = manager.getMimeTypeForDownloadedFile(id);
                ScLogUtil.d("fileChoose", "getMimeTypeForDownloadedFile:{}" + mimeType);
                mimeType = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;

                Uri uri = manager.getUriForDownloadedFile(id);
                ScLogUtil.d("fileChoose", "UriForDownloadedFile:{}" + uri);
                // A failed or unknown download gives a null Uri and no viewer is started.
                if (uri != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed because a receiver's context is not an activity; the read
                    // grant lets the viewer open the provider Uri.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // 设置intent的file与MimeType
                    i.setDataAndType(uri, mimeType);
                    // No catch here, so a device with no matching viewer throws from onReceive.
                    context.startActivity(i);
                }
            }
        }
    }

    /**
     * @param url                下载链接
     * @param contentDisposition ContentDisposition
     * @param mimeType           资源的媒体类型
     */
    public static void downloadBySystem(Context context, String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型,只允许wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // URLUtil.guessFileName derives the name from the URL, Content-Disposition and MIME type,
        // falling back to a generic name when these give none.
        ScLogUtil.d("fileChoose", "fileName:{}" + fileName);
        // The file is saved under the public Downloads directory, and with Wi-Fi as the only
        // allowed network and metered use refused, the transfer waits until Wi-Fi is available.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once while the system service performs the transfer; the id is only
        // logged here, and DownloadCompleteReceiver reads the id from the completion broadcast
        // instead.
        long downloadId = downloadManager.enqueue(request);
        ScLogUtil.d("fileChoose", "downloadId:{}" + downloadId);
    }
}
