/*
 * Binds the views of the activity_reset_password layout to typed, final fields rooted at a
 * ConstraintLayout. The inflate overloads create the tree and pass it to bind. bind looks up
 * sixteen child IDs in order and calls the private constructor only when every one is found;
 * otherwise it throws an exception naming the first missing ID. The object has no mutable state
 * once built.
 */
package com.quadenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quadenor.R;

public final class ActivityResetPasswordBinding implements ViewBinding {
  /**
   * Private, exposed through getRoot, and typed as ConstraintLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout conPassTv;

  @NonNull
  public final EditText confrmPassword;

  @NonNull
  public final ConstraintLayout constraintLayout6;

  @NonNull
  public final EditText currentPassword;

  @NonNull
  public final ConstraintLayout currentTv;

  @NonNull
  public final ImageView imageView18;

  @NonNull
  public final ImageView imageView19;

  @NonNull
  public final ImageView imageView20;

  @NonNull
  public final ConstraintLayout newPassTv;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final Button save;

  @NonNull
  public final TextView textView60;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to build an instance is through bind and its checks.
   */
  private ActivityResetPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout conPassTv, @NonNull EditText confrmPassword,
      @NonNull ConstraintLayout constraintLayout6, @NonNull EditText currentPassword,
      @NonNull ConstraintLayout currentTv, @NonNull ImageView imageView18,
      @NonNull ImageView imageView19, @NonNull ImageView imageView20,
      @NonNull ConstraintLayout newPassTv, @NonNull EditText newPassword, @NonNull Button save,
      @NonNull TextView textView60, @NonNull TextView textView61, @NonNull TextView textView62,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.conPassTv = conPassTv;
    this.confrmPassword = confrmPassword;
    this.constraintLayout6 = constraintLayout6;
    this.currentPassword = currentPassword;
    this.currentTv = currentTv;
    this.imageView18 = imageView18;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.newPassTv = newPassTv;
    this.newPassword = newPassword;
    this.save = save;
    this.textView60 = textView60;
    this.textView61 = textView61;
    this.textView62 = textView62;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root unparented for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately so that bind
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this fixed order and stop at the first null. For example, if newPassword is
    // missing, ten lookups succeed, the break leaves id at R.id.newPassword, and the exception
    // names it while the remaining lookups are skipped.
    missingId: {
      id = R.id.back;
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.conPassTv;
      ConstraintLayout conPassTv = (ConstraintLayout) rootView.findViewById(id);
      if (conPassTv == null) {
        break missingId;
      }

      id = R.id.confrmPassword;
      EditText confrmPassword = (EditText) rootView.findViewById(id);
      if (confrmPassword == null) {
        break missingId;
      }

      id = R.id.constraintLayout6;
      ConstraintLayout constraintLayout6 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout6 == null) {
        break missingId;
      }

      id = R.id.currentPassword;
      EditText currentPassword = (EditText) rootView.findViewById(id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.currentTv;
      ConstraintLayout currentTv = (ConstraintLayout) rootView.findViewById(id);
      if (currentTv == null) {
        break missingId;
      }

      id = R.id.imageView18;
      ImageView imageView18 = (ImageView) rootView.findViewById(id);
      if (imageView18 == null) {
        break missingId;
      }

      id = R.id.imageView19;
      ImageView imageView19 = (ImageView) rootView.findViewById(id);
      if (imageView19 == null) {
        break missingId;
      }

      id = R.id.imageView20;
      ImageView imageView20 = (ImageView) rootView.findViewById(id);
      if (imageView20 == null) {
        break missingId;
      }

      id = R.id.newPassTv;
      ConstraintLayout newPassTv = (ConstraintLayout) rootView.findViewById(id);
      if (newPassTv == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPassword = (EditText) rootView.findViewById(id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.save;
      // Cast to Button, so the save entry must be a Button or a subclass of it, or
      // ClassCastException is thrown rather than the missing-view exception.
      Button save = (Button) rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = (TextView) rootView.findViewById(id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.textView61;
      TextView textView61 = (TextView) rootView.findViewById(id);
      if (textView61 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = (TextView) rootView.findViewById(id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded; the arguments must stay in constructor
      // order because they are passed by position.
      return new ActivityResetPasswordBinding((ConstraintLayout) rootView, back, conPassTv,
          confrmPassword, constraintLayout6, currentPassword, currentTv, imageView18, imageView19,
          imageView20, newPassTv, newPassword, save, textView60, textView61, textView62, title);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.quadenor:id/confrmPassword".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
