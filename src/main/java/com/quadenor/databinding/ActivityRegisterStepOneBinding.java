/*
 * Binds the views of the activity_register_step_one layout to typed, final fields so callers use
 * fields instead of repeated lookups. Both inflate overloads end in bind, which looks up all
 * twelve child IDs and only then calls the private constructor. A returned binding therefore never
 * holds a null view, and getRoot returns the NestedScrollView it was bound from.
 */
package com.quadenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.quadenor.R;

public final class ActivityRegisterStepOneBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView businessImg;

  @NonNull
  public final TextView businessTv;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView individalTv;

  @NonNull
  public final ImageView individualImg;

  @NonNull
  public final ConstraintLayout regiserAsBusiness;

  @NonNull
  public final ConstraintLayout regiserAsIndividual;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Private, so every instance passes through bind's null checks; the arguments are stored without
   * being checked again.
   */
  private ActivityRegisterStepOneBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView businessImg, @NonNull TextView businessTv,
      @NonNull ConstraintLayout constraintLayout3, @NonNull ConstraintLayout constraintLayout5,
      @NonNull ImageView imageView, @NonNull ImageView imageView3, @NonNull TextView individalTv,
      @NonNull ImageView individualImg, @NonNull ConstraintLayout regiserAsBusiness,
      @NonNull ConstraintLayout regiserAsIndividual, @NonNull TextView textView5,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.businessImg = businessImg;
    this.businessTv = businessTv;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayout5 = constraintLayout5;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.individalTv = individalTv;
    this.individualImg = individualImg;
    this.regiserAsBusiness = regiserAsBusiness;
    this.regiserAsIndividual = regiserAsIndividual;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterStepOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root has no layout params from a container and no parent; the
    // caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterStepOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root, while
    // attaching is always false here; attaching by hand below keeps bind working on the new root,
    // since inflating with attach set returns the parent instead.
    View root = inflater.inflate(R.layout.activity_register_step_one, parent, false);
    // When attachToParent is true, parent must not be null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterStepOneBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the ID whose lookup failed.
    int id;
    // The lookups run in this fixed order and the first null leaves the block, so only the first
    // missing view is reported. For example, if the layout lacks constraintLayout5, three lookups
    // succeed, the break leaves id at R.id.constraintLayout5, and the message names that entry. A
    // view found with the wrong class throws ClassCastException at its cast instead.
    missingId: {
      id = R.id.businessImg;
      ImageView businessImg = (ImageView) rootView.findViewById(id);
      if (businessImg == null) {
        break missingId;
      }

      id = R.id.businessTv;
      TextView businessTv = (TextView) rootView.findViewById(id);
      if (businessTv == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.individalTv;
      TextView individalTv = (TextView) rootView.findViewById(id);
      if (individalTv == null) {
        break missingId;
      }

      id = R.id.individualImg;
      ImageView individualImg = (ImageView) rootView.findViewById(id);
      if (individualImg == null) {
        break missingId;
      }

      id = R.id.regiserAsBusiness;
      ConstraintLayout regiserAsBusiness = (ConstraintLayout) rootView.findViewById(id);
      if (regiserAsBusiness == null) {
        break missingId;
      }

      id = R.id.regiserAsIndividual;
      ConstraintLayout regiserAsIndividual = (ConstraintLayout) rootView.findViewById(id);
      if (regiserAsIndividual == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = (TextView) rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = (TextView) rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the cast still throws
      // ClassCastException if the given root is not a NestedScrollView.
      return new ActivityRegisterStepOneBinding((NestedScrollView) rootView, businessImg,
          businessTv, constraintLayout3, constraintLayout5, imageView, imageView3, individalTv,
          individualImg, regiserAsBusiness, regiserAsIndividual, textView5, textView6);
    }
    // getResourceName gives the full "package:type/entry" form, e.g. "com.quadenor:id/businessImg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
