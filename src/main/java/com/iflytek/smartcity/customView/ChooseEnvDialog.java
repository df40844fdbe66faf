/*
 * Non-cancelable dialog for choosing between two server environments. It reads the saved "httpEnv"
 * URL and marks the matching option green. A tap on an option goes to the click listener as flag 0
 * or 1, then the dialog closes, while the close button goes to the cancel listener. Listeners are
 * read at click time, so the chained setters may be called after construction.
 */
package com.iflytek.smartcity.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.framebase.utils.ScClickCountUtil;
import com.iflytek.framebase.utils.SpUtil;
import com.iflytek.smartcity.R;

public class ChooseEnvDialog extends Dialog {
    private TextView photoTxt;

    private TextView cameraTxt;

    private Button closeLayout;//关闭


    private ChooseEnvDialog.OnCancelListener cancelListener;
    private ChooseEnvDialog.OnClickListener clickListener;

    public ChooseEnvDialog setOnCancelListener(ChooseEnvDialog.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ChooseEnvDialog setOnClickListener(ChooseEnvDialog.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private Context mContext;

    public ChooseEnvDialog(Context context) {
        // initView runs inside the constructor, so the views and their handlers exist as soon as
        // the dialog is built.
        super(context, R.style.MyDialog);
        mContext = context;

        initView();
        initData();
    }


    private void initView() {
        setContentView(R.layout.dialog_env_choose);
        cameraTxt = (TextView) findViewById(R.id.camera1);
        closeLayout = (Button) findViewById(R.id.close_layout);
        photoTxt = (TextView) findViewById(R.id.photo1);
        setCancelable(false);
        // Only the two known URLs get highlighted; any other stored value leaves both options in
        // their default color.
        String url = SpUtil.getString(mContext, "httpEnv");
        if (url.equals("https://www.smartcity.example/mobile/h5/")) {
            cameraTxt.setTextColor(Color.GREEN);
        } else if (url.equals("http://203.0.113.51:8081/mobile/h5/")) {
            photoTxt.setTextColor(Color.GREEN);
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel reporting and dismissal happen only when ScClickCountUtil.isFastClick()
                // returns true. Otherwise the tap is dropped, and since the dialog is not
                // cancelable it stays open.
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
                // With no click listener the tap neither reports nor dismisses, so the dialog
                // stays up.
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
    }


    private void initData() {    }

    public interface OnCancelListener {
        void onCancel(View view);
    }

    public interface OnClickListener {

        void onClick(View view, int flag);
    }
}
