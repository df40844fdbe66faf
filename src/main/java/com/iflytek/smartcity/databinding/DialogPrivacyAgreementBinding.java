/*
 * Gives typed access to the twelve child views of the dialog_privacy_agreement layout, whose root
 * is a FrameLayout rather than a LinearLayout. The children mix TextViews with an ImageView, a
 * CheckBox, a RelativeLayout and a LinearLayout. inflate creates the tree and defers to bind,
 * which looks up each child by ID in a fixed order, casts it to its field type and builds the
 * binding only when every lookup succeeded.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class DialogPrivacyAgreementBinding implements ViewBinding {
  /**
   * The FrameLayout root, returned by getRoot with its concrete type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clickSwtich;

  /**
   * dpaCb and dpaCb1 differ in type: dpaCb is an ImageView and dpaCb1 a CheckBox, so only dpaCb1
   * carries checked state.
   */
  @NonNull
  public final ImageView dpaCb;

  @NonNull
  public final CheckBox dpaCb1;

  @NonNull
  public final TextView dpaXy;

  @NonNull
  public final TextView dpaXy1;

  @NonNull
  public final TextView dpaXyTxt;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView privacyAgreementContent;

  @NonNull
  public final TextView privacyAgreementContent1;

  /**
   * rlCheck and viewFirstBg are containers rather than widgets, so changes to them such as
   * visibility apply to all their children.
   */
  @NonNull
  public final RelativeLayout rlCheck;

  @NonNull
  public final TextView sure;

  @NonNull
  public final LinearLayout viewFirstBg;

  /**
   * Private, taking the root plus all twelve children in the order bind finds them; only bind
   * calls it, after every lookup has returned non-null.
   */
  private DialogPrivacyAgreementBinding(@NonNull FrameLayout rootView,
      @NonNull TextView clickSwtich, @NonNull ImageView dpaCb, @NonNull CheckBox dpaCb1,
      @NonNull TextView dpaXy, @NonNull TextView dpaXy1, @NonNull TextView dpaXyTxt,
      @NonNull TextView exit, @NonNull TextView privacyAgreementContent,
      @NonNull TextView privacyAgreementContent1, @NonNull RelativeLayout rlCheck,
      @NonNull TextView sure, @NonNull LinearLayout viewFirstBg) {
    this.rootView = rootView;
    this.clickSwtich = clickSwtich;
    this.dpaCb = dpaCb;
    this.dpaCb1 = dpaCb1;
    this.dpaXy = dpaXy;
    this.dpaXy1 = dpaXy1;
    this.dpaXyTxt = dpaXyTxt;
    this.exit = exit;
    this.privacyAgreementContent = privacyAgreementContent;
    this.privacyAgreementContent1 = privacyAgreementContent1;
    this.rlCheck = rlCheck;
    this.sure = sure;
    this.viewFirstBg = viewFirstBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false for the inflater so the returned view is the FrameLayout root; a
    // non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_privacy_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Twelve sequential findViewById searches run here, one per field; each result is cast to the
    // field type, so a view with the right ID but another class throws ClassCastException instead
    // of reaching the missing-view path.
    missingId: {
      id = R.id.click_swtich;
      TextView clickSwtich = (TextView) rootView.findViewById(id);
      if (clickSwtich == null) {
        break missingId;
      }

      id = R.id.dpa_cb;
      ImageView dpaCb = (ImageView) rootView.findViewById(id);
      if (dpaCb == null) {
        break missingId;
      }

      // dpa_cb1 is checked after dpa_cb, so if both are missing the error names dpa_cb.
      id = R.id.dpa_cb1;
      CheckBox dpaCb1 = (CheckBox) rootView.findViewById(id);
      if (dpaCb1 == null) {
        break missingId;
      }

      id = R.id.dpa_xy;
      TextView dpaXy = (TextView) rootView.findViewById(id);
      if (dpaXy == null) {
        break missingId;
      }

      id = R.id.dpa_xy1;
      TextView dpaXy1 = (TextView) rootView.findViewById(id);
      if (dpaXy1 == null) {
        break missingId;
      }

      id = R.id.dpa_xy_txt;
      TextView dpaXyTxt = (TextView) rootView.findViewById(id);
      if (dpaXyTxt == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = (TextView) rootView.findViewById(id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.privacy_agreement_content;
      TextView privacyAgreementContent = (TextView) rootView.findViewById(id);
      if (privacyAgreementContent == null) {
        break missingId;
      }

      id = R.id.privacy_agreement_content1;
      TextView privacyAgreementContent1 = (TextView) rootView.findViewById(id);
      if (privacyAgreementContent1 == null) {
        break missingId;
      }

      id = R.id.rl_check;
      RelativeLayout rlCheck = (RelativeLayout) rootView.findViewById(id);
      if (rlCheck == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = (TextView) rootView.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.view_first_bg;
      LinearLayout viewFirstBg = (LinearLayout) rootView.findViewById(id);
      if (viewFirstBg == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root itself must be a FrameLayout for
      // this cast to pass.
      return new DialogPrivacyAgreementBinding((FrameLayout) rootView, clickSwtich, dpaCb, dpaCb1,
          dpaXy, dpaXy1, dpaXyTxt, exit, privacyAgreementContent, privacyAgreementContent1, rlCheck,
          sure, viewFirstBg);
    }
    // id still holds the last ID tried, e.g. R.id.sure if every earlier view was found and sure
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
