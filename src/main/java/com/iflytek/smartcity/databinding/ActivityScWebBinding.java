/*
 * Gives the web screen typed references to its views. inflate builds the activity_sc_web layout
 * and passes its root to bind. bind looks up eleven children by id in order, reuses the root
 * itself as crossLayout, and throws a NullPointerException naming the first id it cannot find.
 * Callers get the title bar, the container, the error and source views, and the RelativeLayout
 * root through getRoot.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class ActivityScWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout crossBack;

  @NonNull
  public final RelativeLayout crossClose;

  @NonNull
  public final LinearLayout crossContainer;

  /**
   * This is the same object as rootView, and it has no lookup of its own.
   */
  @NonNull
  public final RelativeLayout crossLayout;

  @NonNull
  public final RelativeLayout crossTitle;

  @NonNull
  public final TextView crossTitleTxt;

  @NonNull
  public final TextView errorRefresh;

  @NonNull
  public final RelativeLayout errorView;

  @NonNull
  public final RelativeLayout serviceMore;

  @NonNull
  public final RelativeLayout sourceCloseLayout;

  @NonNull
  public final TextView sourceContext;

  @NonNull
  public final LinearLayout sourceLayout;

  /**
   * Only bind calls this constructor, once every lookup has succeeded.
   */
  private ActivityScWebBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout crossBack,
      @NonNull RelativeLayout crossClose, @NonNull LinearLayout crossContainer,
      @NonNull RelativeLayout crossLayout, @NonNull RelativeLayout crossTitle,
      @NonNull TextView crossTitleTxt, @NonNull TextView errorRefresh,
      @NonNull RelativeLayout errorView, @NonNull RelativeLayout serviceMore,
      @NonNull RelativeLayout sourceCloseLayout, @NonNull TextView sourceContext,
      @NonNull LinearLayout sourceLayout) {
    this.rootView = rootView;
    this.crossBack = crossBack;
    this.crossClose = crossClose;
    this.crossContainer = crossContainer;
    this.crossLayout = crossLayout;
    this.crossTitle = crossTitle;
    this.crossTitleTxt = crossTitleTxt;
    this.errorRefresh = errorRefresh;
    this.errorView = errorView;
    this.serviceMore = serviceMore;
    this.sourceCloseLayout = sourceCloseLayout;
    this.sourceContext = sourceContext;
    this.sourceLayout = sourceLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScWebBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it has no container layout params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; bind needs the layout root, not the parent
    // that inflate would return if it attached.
    View root = inflater.inflate(R.layout.activity_sc_web, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the current lookup, so a break leaves it naming the first missing view. For
    // example, if the three cross_ lookups succeed but cross_title fails, the message names
    // cross_title.
    missingId: {
      id = R.id.cross_back;
      RelativeLayout crossBack = rootView.findViewById(id);
      if (crossBack == null) {
        break missingId;
      }

      id = R.id.cross_close;
      RelativeLayout crossClose = rootView.findViewById(id);
      if (crossClose == null) {
        break missingId;
      }

      id = R.id.cross_container;
      LinearLayout crossContainer = rootView.findViewById(id);
      if (crossContainer == null) {
        break missingId;
      }

      // The root itself fills this field with no findViewById; if the root is not a
      // RelativeLayout, this cast throws ClassCastException.
      RelativeLayout crossLayout = (RelativeLayout) rootView;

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

      id = R.id.error_refresh;
      TextView errorRefresh = rootView.findViewById(id);
      if (errorRefresh == null) {
        break missingId;
      }

      id = R.id.error_view;
      RelativeLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.service_more;
      RelativeLayout serviceMore = rootView.findViewById(id);
      if (serviceMore == null) {
        break missingId;
      }

      id = R.id.source_close_layout;
      RelativeLayout sourceCloseLayout = rootView.findViewById(id);
      if (sourceCloseLayout == null) {
        break missingId;
      }

      id = R.id.source_context;
      TextView sourceContext = rootView.findViewById(id);
      if (sourceContext == null) {
        break missingId;
      }

      id = R.id.source_layout;
      LinearLayout sourceLayout = rootView.findViewById(id);
      if (sourceLayout == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and crossLayout hold the same object.
      return new ActivityScWebBinding((RelativeLayout) rootView, crossBack, crossClose,
          crossContainer, crossLayout, crossTitle, crossTitleTxt, errorRefresh, errorView,
          serviceMore, sourceCloseLayout, sourceContext, sourceLayout);
    }
    // This line is reached only through a break; getResourceName turns the numeric id into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
