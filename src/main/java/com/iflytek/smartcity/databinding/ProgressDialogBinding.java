/*
 * Gives typed access to the progress_dialog layout: a ProgressBar pb, Buttons pd_btn and pd_close,
 * TextViews pd_content, pd_title and tv_precent, and two LinearLayouts pd_down and pd_downing, all
 * under a LinearLayout root. inflate creates the tree and defers to bind, which looks up the eight
 * children in a fixed order and returns a binding only when all are present.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final Button pdBtn;

  @NonNull
  public final Button pdClose;

  @NonNull
  public final TextView pdContent;

  /**
   * pdDown and pdDowning are containers, so setting either one's visibility also shows or hides
   * every view inside it.
   */
  @NonNull
  public final LinearLayout pdDown;

  @NonNull
  public final LinearLayout pdDowning;

  @NonNull
  public final TextView pdTitle;

  @NonNull
  public final TextView tvPrecent;

  /**
   * Private; bind is the only caller and passes the root and the eight children in field order.
   */
  private ProgressDialogBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pb,
      @NonNull Button pdBtn, @NonNull Button pdClose, @NonNull TextView pdContent,
      @NonNull LinearLayout pdDown, @NonNull LinearLayout pdDowning, @NonNull TextView pdTitle,
      @NonNull TextView tvPrecent) {
    this.rootView = rootView;
    this.pb = pb;
    this.pdBtn = pdBtn;
    this.pdClose = pdClose;
    this.pdContent = pdContent;
    this.pdDown = pdDown;
    this.pdDowning = pdDowning;
    this.pdTitle = pdTitle;
    this.tvPrecent = tvPrecent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the layout root; the parent, which must be non-null
    // when attachToParent is true, receives it only through addView below.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each result is cast to its field type, so a pb that is not a ProgressBar throws
    // ClassCastException rather than taking the missing-view path.
    missingId: {
      id = R.id.pb;
      ProgressBar pb = (ProgressBar) rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.pd_btn;
      Button pdBtn = (Button) rootView.findViewById(id);
      if (pdBtn == null) {
        break missingId;
      }

      id = R.id.pd_close;
      Button pdClose = (Button) rootView.findViewById(id);
      if (pdClose == null) {
        break missingId;
      }

      id = R.id.pd_content;
      TextView pdContent = (TextView) rootView.findViewById(id);
      if (pdContent == null) {
        break missingId;
      }

      id = R.id.pd_down;
      LinearLayout pdDown = (LinearLayout) rootView.findViewById(id);
      if (pdDown == null) {
        break missingId;
      }

      id = R.id.pd_downing;
      LinearLayout pdDowning = (LinearLayout) rootView.findViewById(id);
      if (pdDowning == null) {
        break missingId;
      }

      id = R.id.pd_title;
      TextView pdTitle = (TextView) rootView.findViewById(id);
      if (pdTitle == null) {
        break missingId;
      }

      id = R.id.tv_precent;
      TextView tvPrecent = (TextView) rootView.findViewById(id);
      if (tvPrecent == null) {
        break missingId;
      }

      // All eight views exist; only the cast of the root to LinearLayout can still fail.
      return new ProgressDialogBinding((LinearLayout) rootView, pb, pdBtn, pdClose, pdContent,
          pdDown, pdDowning, pdTitle, tvPrecent);
    }
    // Example: if pb through pd_title are found but tv_precent is not, id is R.id.tv_precent and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
