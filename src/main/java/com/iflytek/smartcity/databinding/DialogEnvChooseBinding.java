/*
 * Gives the dialog_env_choose layout typed references to its views: a LinearLayout root with two
 * text options and a close Button. inflate builds the layout and hands its root to bind. bind
 * finds the three children by id, fails with a NullPointerException naming the first missing one,
 * and otherwise returns a binding whose fields are all non-null.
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

public final class DialogEnvChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView camera1;

  @NonNull
  public final Button closeLayout;

  @NonNull
  public final TextView photo1;

  /**
   * Private, so only bind builds instances, after all three lookups have succeeded.
   */
  private DialogEnvChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView camera1,
      @NonNull Button closeLayout, @NonNull TextView photo1) {
    this.rootView = rootView;
    this.camera1 = camera1;
    this.closeLayout = closeLayout;
    this.photo1 = photo1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnvChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnvChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the layout root. When attachToParent is true, the
    // root is added below and parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_env_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnvChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // After a break, id holds the id whose lookup returned null. For example, if camera1 resolves
    // but close_layout does not, the message names close_layout.
    missingId: {
      id = R.id.camera1;
      TextView camera1 = rootView.findViewById(id);
      if (camera1 == null) {
        break missingId;
      }

      id = R.id.close_layout;
      Button closeLayout = rootView.findViewById(id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.photo1;
      TextView photo1 = rootView.findViewById(id);
      if (photo1 == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException.
      return new DialogEnvChooseBinding((LinearLayout) rootView, camera1, closeLayout, photo1);
    }
    // This line runs only after a break and turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
