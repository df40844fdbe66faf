/*
 * Holds the four TextViews of the dialog_map_sheet layout, tv_baidu_map, tv_cancel, tv_gaode_map
 * and tv_tencent_map, under a LinearLayout root. inflate builds the layout and defers to bind;
 * bind searches the tree for each ID in turn and either returns a binding with all four set or
 * throws naming the first absent ID.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class DialogMapSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBaiduMap;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGaodeMap;

  @NonNull
  public final TextView tvTencentMap;

  private DialogMapSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBaiduMap,
      @NonNull TextView tvCancel, @NonNull TextView tvGaodeMap, @NonNull TextView tvTencentMap) {
    this.rootView = rootView;
    this.tvBaiduMap = tvBaiduMap;
    this.tvCancel = tvCancel;
    this.tvGaodeMap = tvGaodeMap;
    this.tvTencentMap = tvTencentMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attachment and no parent-generated layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; attaching through addView
    // afterwards keeps the return value the sheet's own root.
    View root = inflater.inflate(R.layout.dialog_map_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapSheetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The order of lookups decides which ID is reported: if tv_cancel and tv_tencent_map are both
    // absent, only tv_cancel appears in the message.
    missingId: {
      id = R.id.tv_baidu_map;
      TextView tvBaiduMap = (TextView) rootView.findViewById(id);
      if (tvBaiduMap == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = (TextView) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_gaode_map;
      TextView tvGaodeMap = (TextView) rootView.findViewById(id);
      if (tvGaodeMap == null) {
        break missingId;
      }

      id = R.id.tv_tencent_map;
      TextView tvTencentMap = (TextView) rootView.findViewById(id);
      if (tvTencentMap == null) {
        break missingId;
      }

      return new DialogMapSheetBinding((LinearLayout) rootView, tvBaiduMap, tvCancel, tvGaodeMap,
          tvTencentMap);
    }
    // getResourceName gives the ID in package:type/entry form, which is concatenated into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
