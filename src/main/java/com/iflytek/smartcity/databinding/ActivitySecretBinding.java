/*
 * Gives the activity_secret screen typed references to its views: a LinearLayout root holding a
 * back control, a title bar with its text, and a WebView. inflate builds the layout and hands the
 * root to bind. bind looks up those four views by id and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class ActivitySecretBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout crossBack;

  @NonNull
  public final RelativeLayout crossTitle;

  @NonNull
  public final TextView crossTitleTxt;

  @NonNull
  public final WebView crossWeb;

  /**
   * Private, so only bind creates instances, after all four lookups have returned non-null views.
   */
  private ActivitySecretBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout crossBack, @NonNull RelativeLayout crossTitle,
      @NonNull TextView crossTitleTxt, @NonNull WebView crossWeb) {
    this.rootView = rootView;
    this.crossBack = crossBack;
    this.crossTitle = crossTitle;
    this.crossTitleTxt = crossTitleTxt;
    this.crossWeb = crossWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecretBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind receives the layout root. When attachToParent is
    // set, the root is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecretBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // After a break, id holds the failed lookup's id. For example, if cross_web is missing, the
    // message names cross_web.
    missingId: {
      id = R.id.cross_back;
      RelativeLayout crossBack = rootView.findViewById(id);
      if (crossBack == null) {
        break missingId;
      }

      id = R.id.cross_title;
      RelativeLayout crossTitle = rootView.findViewById(id);
      if (crossTitle == null) {
        break missingId;
      }

      id = R.id.cross_title_txt;
      TextView crossTitleTxt = rootView.findViewById(id);
      if (crossTitleTxt == null) {
        break missingId;
      }

      id = R.id.cross_web;
      WebView crossWeb = rootView.findViewById(id);
      if (crossWeb == null) {
        break missingId;
      }

      // If the layout's root is not a LinearLayout, this cast throws ClassCastException.
      return new ActivitySecretBinding((LinearLayout) rootView, crossBack, crossTitle, crossTitleTxt,
          crossWeb);
    }
    // This line runs only after a break and turns the numeric id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
