/*
 * Gives the login screen typed references to its views, so an activity can use them without its
 * own lookups. inflate builds the activity_login layout and hands its root to bind, which finds
 * sixteen child views by id, stops at the first one that is absent, and passes them all to the
 * private constructor. getRoot returns the NestedScrollView root that is displayed.
 */
package com.iflytek.smartcity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.iflytek.smartcity.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and reachable only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public field is final and non-null once the binding exists, because bind refuses to
   * build it otherwise.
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
  public final EditText etAccount;

  @NonNull
  public final RelativeLayout huanying;

  @NonNull
  public final LinearLayout inputAcPsw;

  @NonNull
  public final ImageView ivPwdShowHide;

  @NonNull
  public final TextView ninhao;

  @NonNull
  public final TextView privacyAgreementContent1;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final RelativeLayout rlCheck;

  @NonNull
  public final TextView tvForgot;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvModechange;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityLoginBinding(@NonNull NestedScrollView rootView, @NonNull ImageView dpaCb,
      @NonNull CheckBox dpaCb1, @NonNull TextView dpaXy, @NonNull TextView dpaXy1,
      @NonNull TextView dpaXyTxt, @NonNull EditText etAccount, @NonNull RelativeLayout huanying,
      @NonNull LinearLayout inputAcPsw, @NonNull ImageView ivPwdShowHide, @NonNull TextView ninhao,
      @NonNull TextView privacyAgreementContent1, @NonNull RelativeLayout rel,
      @NonNull RelativeLayout rlCheck, @NonNull TextView tvForgot, @NonNull TextView tvLogin,
      @NonNull TextView tvModechange) {
    this.rootView = rootView;
    this.dpaCb = dpaCb;
    this.dpaCb1 = dpaCb1;
    this.dpaXy = dpaXy;
    this.dpaXy1 = dpaXy1;
    this.dpaXyTxt = dpaXyTxt;
    this.etAccount = etAccount;
    this.huanying = huanying;
    this.inputAcPsw = inputAcPsw;
    this.ivPwdShowHide = ivPwdShowHide;
    this.ninhao = ninhao;
    this.privacyAgreementContent1 = privacyAgreementContent1;
    this.rel = rel;
    this.rlCheck = rlCheck;
    this.tvForgot = tvForgot;
    this.tvLogin = tvLogin;
    this.tvModechange = tvModechange;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params until it is attached
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here and attaching is done separately below, because with true
    // inflate returns the parent and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the first
    // missing view. For example, if dpa_cb and dpa_cb1 resolve but dpa_xy does not, the block
    // exits with id equal to R.id.dpa_xy.
    missingId: {
      id = R.id.dpa_cb;
      // findViewById searches the root and its whole subtree.
      ImageView dpaCb = rootView.findViewById(id);
      if (dpaCb == null) {
        break missingId;
      }

      id = R.id.dpa_cb1;
      CheckBox dpaCb1 = rootView.findViewById(id);
      if (dpaCb1 == null) {
        break missingId;
      }

      id = R.id.dpa_xy;
      TextView dpaXy = rootView.findViewById(id);
      if (dpaXy == null) {
        break missingId;
      }

      id = R.id.dpa_xy1;
      TextView dpaXy1 = rootView.findViewById(id);
      if (dpaXy1 == null) {
        break missingId;
      }

      id = R.id.dpa_xy_txt;
      TextView dpaXyTxt = rootView.findViewById(id);
      if (dpaXyTxt == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.huanying;
      RelativeLayout huanying = rootView.findViewById(id);
      if (huanying == null) {
        break missingId;
      }

      id = R.id.input_ac_psw;
      LinearLayout inputAcPsw = rootView.findViewById(id);
      if (inputAcPsw == null) {
        break missingId;
      }

      id = R.id.iv_pwd_show_hide;
      ImageView ivPwdShowHide = rootView.findViewById(id);
      if (ivPwdShowHide == null) {
        break missingId;
      }

      id = R.id.ninhao;
      TextView ninhao = rootView.findViewById(id);
      if (ninhao == null) {
        break missingId;
      }

      id = R.id.privacy_agreement_content1;
      TextView privacyAgreementContent1 = rootView.findViewById(id);
      if (privacyAgreementContent1 == null) {
        break missingId;
      }

      id = R.id.rel;
      RelativeLayout rel = rootView.findViewById(id);
      if (rel == null) {
        break missingId;
      }

      id = R.id.rl_check;
      RelativeLayout rlCheck = rootView.findViewById(id);
      if (rlCheck == null) {
        break missingId;
      }

      id = R.id.tv_forgot;
      TextView tvForgot = rootView.findViewById(id);
      if (tvForgot == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_modechange;
      TextView tvModechange = rootView.findViewById(id);
      if (tvModechange == null) {
        break missingId;
      }

      // If the layout's root is not a NestedScrollView, this cast throws ClassCastException.
      return new ActivityLoginBinding((NestedScrollView) rootView, dpaCb, dpaCb1, dpaXy, dpaXy1,
          dpaXyTxt, etAccount, huanying, inputAcPsw, ivPwdShowHide, ninhao,
          privacyAgreementContent1, rel, rlCheck, tvForgot, tvLogin, tvModechange);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception ensures callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
