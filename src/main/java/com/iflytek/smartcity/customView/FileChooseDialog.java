/*
 * Non-cancelable picker dialog offering camera, album and an optional file choice. Each choice
 * goes to the click listener as flag 0, 1 or 2 before the dialog closes. Constructor flags shape
 * it: capture hides the album option and file shows the file option, and the one-argument
 * constructor sets both false. The close button goes to the cancel listener instead. Listeners are
 * read at click time, so the chained setters may be called after construction.
 */
package com.iflytek.smartcity.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.framebase.utils.ScClickCountUtil;
import com.iflytek.smartcity.R;

public class FileChooseDialog extends Dialog {
    private TextView photoTxt;//从相册选取

    private TextView cameraTxt;//拍照

    private TextView fileTxt;

    private Button closeLayout;//关闭


    private OnCancelListener cancelListener;
    private OnClickListener clickListener;

    public FileChooseDialog setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public FileChooseDialog setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private Context mContext;
    /**
     * Both flags must be set before initView runs, because it reads them only once to set
     * visibility.
     */
    private boolean isCapture;
    private boolean isFile;

    public FileChooseDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        isCapture = false;
        isFile = false;
        initView();
        initData();
    }


    /**
     * param capture 仅仅拍照
     */
    public FileChooseDialog(Context context, boolean capture, boolean file) {
        super(context, R.style.MyDialog);
        mContext = context;
        isCapture = capture;
        isFile = file;
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.dialog_file_choose);
        cameraTxt = (TextView) findViewById(R.id.camera);
        closeLayout = (Button) findViewById(R.id.close_layout);
        photoTxt = (TextView) findViewById(R.id.photo);
        fileTxt = (TextView) findViewById(R.id.filetext);

        // For example, (ctx, true, false) hides the album option (flag 1), leaving camera and
        // close plus whatever the layout gives the file option.
        if (isCapture) {
            photoTxt.setVisibility(View.GONE);
        }
        // fileTxt is only ever made visible here; when isFile is false it keeps the layout's own
        // visibility.
        if (isFile) {
            fileTxt.setVisibility(View.VISIBLE);
        }
        setCancelable(false);
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel reporting and dismissal happen only when ScClickCountUtil.isFastClick()
                // returns true; other taps are dropped.
                if (ScClickCountUtil.isFastClick()) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(view);
                    }
                    dismiss();
                }
            }
        });

        cameraTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissal depends on a listener being set. With none, taps on any option leave
                // the dialog open, since it cannot be cancelled.
                if (clickListener != null) {
                    clickListener.onClick(view, 0);
                    dismiss();
                }
            }
        });
        photoTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view, 1);
                    dismiss();
                }
            }
        });

        fileTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view, 2);
                    dismiss();
                }
            }
        });
    }


    public void setCameraTxt(TextView cameraTxt) {
        this.cameraTxt = cameraTxt;
    }

    public void setPhotoTxt(TextView photoTxt) {
        this.photoTxt = photoTxt;
    }

    private void initData() {

    }

    public interface OnCancelListener {
        void onCancel(View view);
    }

    public interface OnClickListener {

        void onClick(View view, int flag);
    }
}
