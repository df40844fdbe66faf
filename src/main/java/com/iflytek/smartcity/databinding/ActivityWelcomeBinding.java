/*
 * Gives the welcome screen typed references to its views: a FrameLayout root, a text view, a
 * RelativeLayout, a ViewPager and an ImageView. inflate builds activity_welcome and passes its
 * root to bind. bind finds the four children by id and throws a NullPointerException naming the
 * first missing one, so a returned binding always has all of them non-null.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.smartcity.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView daoshu;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ImageView welcome;

  /**
   * Only bind calls this constructor, once every view has been found.
   */
  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull TextView daoshu,
      @NonNull RelativeLayout rel, @NonNull ViewPager viewPager, @NonNull ImageView welcome) {
    this.rootView = rootView;
    this.daoshu = daoshu;
    this.rel = rel;
    this.viewPager = viewPager;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params until it is added
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the layout root, not the parent, for bind. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it on the view that was not found. For
    // example, if daoshu and rel resolve but viewPager does not, id equals R.id.viewPager.
    missingId: {
      id = R.id.daoshu;
      TextView daoshu = rootView.findViewById(id);
      if (daoshu == null) {
        break missingId;
      }

      id = R.id.rel;
      RelativeLayout rel = rootView.findViewById(id);
      if (rel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.welcome;
      ImageView welcome = rootView.findViewById(id);
      if (welcome == null) {
        break missingId;
      }

      // If the layout root is not a FrameLayout, this cast throws ClassCastException.
      return new ActivityWelcomeBinding((FrameLayout) rootView, daoshu, rel, viewPager, welcome);
    }
    // This line is reached only by a break and turns the failed id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
