/*
 * Binds the dialog_video_choose layout: a LinearLayout root with TextViews camera and photo and
 * the Button close_layout. inflate inflates and defers to bind, which finds the three children by
 * ID and returns the binding or throws naming the first one missing.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class DialogVideoChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The IDs camera, close_layout and photo are also looked up by the dialog_file_choose binding;
   * R.id constants are shared app-wide, and each bind searches only beneath its own root, so the
   * two never pick up each other's views.
   */
  @NonNull
  public final TextView camera;

  @NonNull
  public final Button closeLayout;

  @NonNull
  public final TextView photo;

  private DialogVideoChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView camera,
      @NonNull Button closeLayout, @NonNull TextView photo) {
    this.rootView = rootView;
    this.camera = camera;
    this.closeLayout = closeLayout;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root even when a parent is given;
    // addView attaches it afterwards only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoChooseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.camera;
      TextView camera = (TextView) rootView.findViewById(id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.close_layout;
      Button closeLayout = (Button) rootView.findViewById(id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.photo;
      TextView photo = (TextView) rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      // All three views were found; the root must be a LinearLayout for the cast to succeed.
      return new DialogVideoChooseBinding((LinearLayout) rootView, camera, closeLayout, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
