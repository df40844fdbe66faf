/*
 * Builds a choice dialog with two options and a close button, and sets everything up in the
 * constructor so the views exist before show(). A tap on an option reports a type code to the
 * caller's OnClickListener and then closes the dialog. The close button notifies the
 * OnCancelListener and then closes the dialog.
 */
package com.iflytek.smartcity.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.framebase.utils.ScClickCountUtil;
import com.iflytek.smartcity.R;

public class VideoChooseDialog extends Dialog {

  private TextView cameraTxt;
  private Button closeLayout;
  private TextView photoTxt;
  private VideoChooseDialog.OnClickListener clickListener;
  private OnCancelListener cancelListener;
  private Context mContext;

  public VideoChooseDialog(Context context) {
    super(context, R.style.MyDialog);
    this.mContext = context;
    initView();
    initData();
  }

  private void initView() {
    setContentView(R.layout.dialog_video_choose);
    cameraTxt = findViewById(R.id.camera);
    closeLayout = findViewById(R.id.close_layout);
    photoTxt = findViewById(R.id.photo);
    // The back key and outside taps do not close the dialog, so the close button and the two
    // options are the only ways out.
    this.setCancelable(false);
    closeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The close handler runs only when ScClickCountUtil.isFastClick() returns true; otherwise
        // the tap is ignored.
        if (ScClickCountUtil.isFastClick()) {
          if (cancelListener != null) {
            cancelListener.onCancel(view);
          }
          // The cancel callback runs before dismiss, so it still sees the dialog open.
          dismiss();
        }
      }
    });

    cameraTxt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener set, the tap is ignored and the dialog stays open.
        if (clickListener != null) {
          // The camera row reports type 0 and the photo row below reports type 1.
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

  /**
   * This overloads Dialog.setOnCancelListener through its different parameter type, so it does not
   * set the platform cancel callback; it returns this so calls can be chained.
   */
  public VideoChooseDialog setOnCancelListener(VideoChooseDialog.OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public VideoChooseDialog setOnClickListener(VideoChooseDialog.OnClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }

  private void initData() {

  }

  public interface OnClickListener {
    void onClick(View view, int type);
  }

  public interface OnCancelListener {
    void onCancel(View view);
  }
}
