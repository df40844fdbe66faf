/*
 * Shows a bottom sheet with three map-app rows and a cancel row. onCreate styles the window and
 * sets the layout, then initView finds the rows and relabels any row whose app MapUtils reports as
 * not installed, and initData sends every row's click to onClick. onClick passes map taps to the
 * registered OnActionListener and dismisses only on cancel, so a listener that wants the sheet
 * closed after a map choice must dismiss it itself.
 */
package com.iflytek.smartcity.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.smartcity.R;
import com.iflytek.smartcity.utils.MapUtils;

public class ShowMapDialog extends Dialog implements View.OnClickListener {

  /**
   * Null until setOnActionListener is called; while null, taps on the map rows do nothing and the
   * sheet stays open.
   */
  private OnActionListener mOnActionListener;
  TextView tv_baidu_map, tv_gaode_map, tv_tencent_map, tvCancel;
  Context mContext;

  public ShowMapDialog(@NonNull Context context) {
    super(context, R.style.base_dialog);
    mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This call has to come before setContentView below, because the platform rejects feature
    // requests once content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setWindowAnimations(R.style.dialog_untran);
    getWindow().getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Full width, content height, zero decor padding and bottom gravity together pin the sheet
    // edge to edge along the bottom of the screen.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(lp);
    getWindow().setGravity(Gravity.BOTTOM);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setContentView(R.layout.dialog_map_sheet);
    initView();
    initData();
  }

  void initView() {
    tv_gaode_map = findViewById(R.id.tv_gaode_map);
    tv_baidu_map = findViewById(R.id.tv_baidu_map);
    tv_tencent_map = findViewById(R.id.tv_tencent_map);
    // A row whose app is missing stays clickable and only gets an install suffix on its label; the
    // listener decides what that tap does.
    if (!MapUtils.isBaiduMapInstalled()) {
      tv_baidu_map.setText("百度地图（安装）");
    }
    if (!MapUtils.isGdMapInstalled()) {
      tv_gaode_map.setText("高德地图（安装）");
    }
    if (!MapUtils.isTencentMapInstalled()) {
      tv_tencent_map.setText("腾讯地图（安装）");
    }
    tvCancel = findViewById(R.id.tv_cancel);
  }

  void initData() {
    tv_gaode_map.setOnClickListener(this);
    tv_baidu_map.setOnClickListener(this);
    tv_tencent_map.setOnClickListener(this);
    tvCancel.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // One instance listens to all four rows, so the view id is what tells them apart.
    int id = v.getId();
    if (id == R.id.tv_gaode_map) {
      if (mOnActionListener != null) {
        mOnActionListener.onGaodeClick();
      }
    } else if (id == R.id.tv_baidu_map) {
      if (mOnActionListener != null) {
        mOnActionListener.onBaiduClick();
      }
    } else if (id == R.id.tv_tencent_map) {
      if (mOnActionListener != null) {
        mOnActionListener.onTencentClick();
      }
    } else if (id == R.id.tv_cancel) {
      // 点击取消按钮
      dismiss();
    }
  }

  /**
   * This can be called before or after show(), because onClick reads the field at tap time.
   */
  public void setOnActionListener(OnActionListener onActionListener) {
    this.mOnActionListener = onActionListener;
  }


  public interface OnActionListener {
    //点击高德地图
    void onGaodeClick();

    //点击百度地图
    void onBaiduClick();

    //点击腾讯地图
    void onTencentClick();
  }
}
