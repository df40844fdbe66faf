/*
 * Binds the reminderdialog layout: Buttons btn_reminderCancel and btn_reminderConfirm and
 * TextViews txt_reminderContent and txt_reminderTitle under a LinearLayout root. Instances come
 * from inflate, which inflates and defers to bind, or from bind on an existing view; bind finds
 * the four children by ID once and keeps them in public final fields.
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

public final class ReminderdialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names are the IDs in camel case, so btn_reminderCancel becomes btnReminderCancel.
   */
  @NonNull
  public final Button btnReminderCancel;

  @NonNull
  public final Button btnReminderConfirm;

  @NonNull
  public final TextView txtReminderContent;

  @NonNull
  public final TextView txtReminderTitle;

  private ReminderdialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnReminderCancel, @NonNull Button btnReminderConfirm,
      @NonNull TextView txtReminderContent, @NonNull TextView txtReminderTitle) {
    this.rootView = rootView;
    this.btnReminderCancel = btnReminderCancel;
    this.btnReminderConfirm = btnReminderConfirm;
    this.txtReminderContent = txtReminderContent;
    this.txtReminderTitle = txtReminderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderdialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReminderdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false for the inflater so bind receives this layout's root, not the parent;
    // addView attaches only when requested and fails on a null parent.
    View root = inflater.inflate(R.layout.reminderdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderdialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookup order is cancel, confirm, content, title; the first null in that order ends the block
    // with id set to its ID.
    missingId: {
      id = R.id.btn_reminderCancel;
      Button btnReminderCancel = (Button) rootView.findViewById(id);
      if (btnReminderCancel == null) {
        break missingId;
      }

      id = R.id.btn_reminderConfirm;
      Button btnReminderConfirm = (Button) rootView.findViewById(id);
      if (btnReminderConfirm == null) {
        break missingId;
      }

      id = R.id.txt_reminderContent;
      TextView txtReminderContent = (TextView) rootView.findViewById(id);
      if (txtReminderContent == null) {
        break missingId;
      }

      id = R.id.txt_reminderTitle;
      TextView txtReminderTitle = (TextView) rootView.findViewById(id);
      if (txtReminderTitle == null) {
        break missingId;
      }

      return new ReminderdialogBinding((LinearLayout) rootView, btnReminderCancel,
          btnReminderConfirm, txtReminderContent, txtReminderTitle);
    }
    // getResourceName turns the integer ID back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
