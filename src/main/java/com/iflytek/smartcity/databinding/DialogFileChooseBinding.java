/*
 * Gives typed access to the views of the dialog_file_choose layout: a LinearLayout root holding
 * the TextViews camera, filetext and photo and the Button close_layout. Instances come from
 * inflate, which inflates the layout and passes its root to bind, or from bind on a view inflated
 * elsewhere. bind resolves every child by ID once and keeps the results in final fields, so
 * callers read views without further lookups.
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

public final class DialogFileChooseBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, whose LinearLayout return type spares callers a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView camera;

  @NonNull
  public final Button closeLayout;

  @NonNull
  public final TextView filetext;

  @NonNull
  public final TextView photo;

  private DialogFileChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView camera,
      @NonNull Button closeLayout, @NonNull TextView filetext, @NonNull TextView photo) {
    this.rootView = rootView;
    this.camera = camera;
    this.closeLayout = closeLayout;
    this.filetext = filetext;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no ViewGroup to create layout params from and the
   * root's layout_ attributes are not applied.
   */
  @NonNull
  public static DialogFileChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching so the inflater returns the layout root, not the parent;
    // the parent still supplies layout params. attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.dialog_file_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileChooseBinding bind(@NonNull View rootView) {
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

      id = R.id.filetext;
      TextView filetext = (TextView) rootView.findViewById(id);
      if (filetext == null) {
        break missingId;
      }

      id = R.id.photo;
      TextView photo = (TextView) rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      return new DialogFileChooseBinding((LinearLayout) rootView, camera, closeLayout, filetext,
          photo);
    }
    // Reached only by a break, with id holding the lookup that failed: if camera is found but
    // close_layout is not, the message names close_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
