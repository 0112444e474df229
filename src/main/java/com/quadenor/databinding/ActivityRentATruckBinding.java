/*
 * Binds the views of the activity_rent_a_truck layout to typed, final fields, with a
 * ConstraintLayout as root. Both inflate overloads inflate the layout and hand the new root to
 * bind. bind checks all 27 child IDs in a fixed order and builds the binding only when every one
 * is present. Because of this, callers may read any field without a null check, and the root stays
 * reachable through getRoot.
 */
package com.quadenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.quadenor.R;

public final class ActivityRentATruckBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns the same instance on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout constraintLayout6;

  @NonNull
  public final TextView continueTv;

  @NonNull
  public final TextView date;

  @NonNull
  public final EditText distance;

  @NonNull
  public final TextView distanceTv;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView fromLocation;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final EditText maxPrice;

  @NonNull
  public final TextView maxTv;

  @NonNull
  public final EditText minPrice;

  @NonNull
  public final TextView minTv;

  @NonNull
  public final EditText noOfDays;

  /**
   * Bound as a Spinner, so the layout entry for size must be a Spinner or a subclass of it.
   */
  @NonNull
  public final Spinner size;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Takes the root first and then the children in the same order bind finds them; bind passes them
   * positionally, so adding or moving a field means changing the signature and the call in bind
   * together.
   */
  private ActivityRentATruckBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout constraintLayout6, @NonNull TextView continueTv,
      @NonNull TextView date, @NonNull EditText distance, @NonNull TextView distanceTv,
      @NonNull TextView endDate, @NonNull TextView fromLocation, @NonNull Guideline guideline3,
      @NonNull EditText maxPrice, @NonNull TextView maxTv, @NonNull EditText minPrice,
      @NonNull TextView minTv, @NonNull EditText noOfDays, @NonNull Spinner size,
      @NonNull TextView textView19, @NonNull TextView textView20, @NonNull TextView textView21,
      @NonNull TextView textView22, @NonNull TextView textView23, @NonNull TextView textView24,
      @NonNull TextView textView26, @NonNull TextView textView28, @NonNull TextView textView30,
      @NonNull TextView textView37, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.constraintLayout6 = constraintLayout6;
    this.continueTv = continueTv;
    this.date = date;
    this.distance = distance;
    this.distanceTv = distanceTv;
    this.endDate = endDate;
    this.fromLocation = fromLocation;
    this.guideline3 = guideline3;
    this.maxPrice = maxPrice;
    this.maxTv = maxTv;
    this.minPrice = minPrice;
    this.minTv = minTv;
    this.noOfDays = noOfDays;
    this.size = size;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView26 = textView26;
    this.textView28 = textView28;
    this.textView30 = textView30;
    this.textView37 = textView37;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRentATruckBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching; the root is left
    // without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRentATruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the new root rather than the parent,
    // which is what bind needs to search.
    View root = inflater.inflate(R.layout.activity_rent_a_truck, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRentATruckBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the view that was not found.
    int id;
    // Every lookup sets id, searches from rootView down, and breaks on the first null. For
    // example, if guideline3 is absent, the eight lookups from back through fromLocation succeed,
    // the break happens with id at R.id.guideline3, and the remaining lookups never run.
    missingId: {
      id = R.id.back;
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.constraintLayout6;
      ConstraintLayout constraintLayout6 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout6 == null) {
        break missingId;
      }

      id = R.id.continueTv;
      TextView continueTv = (TextView) rootView.findViewById(id);
      if (continueTv == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      // distance, maxPrice, minPrice and noOfDays are cast to EditText, so the layout must declare
      // those IDs as EditText views or subclasses, or the cast throws ClassCastException before
      // any null check.
      id = R.id.distance;
      EditText distance = (EditText) rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distanceTv;
      TextView distanceTv = (TextView) rootView.findViewById(id);
      if (distanceTv == null) {
        break missingId;
      }

      id = R.id.endDate;
      TextView endDate = (TextView) rootView.findViewById(id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.fromLocation;
      TextView fromLocation = (TextView) rootView.findViewById(id);
      if (fromLocation == null) {
        break missingId;
      }

      // Guideline is found like any other view and is just as required: a layout without
      // guideline3 makes the whole bind fail.
      id = R.id.guideline3;
      Guideline guideline3 = (Guideline) rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.maxPrice;
      EditText maxPrice = (EditText) rootView.findViewById(id);
      if (maxPrice == null) {
        break missingId;
      }

      id = R.id.maxTv;
      TextView maxTv = (TextView) rootView.findViewById(id);
      if (maxTv == null) {
        break missingId;
      }

      id = R.id.minPrice;
      EditText minPrice = (EditText) rootView.findViewById(id);
      if (minPrice == null) {
        break missingId;
      }

      id = R.id.minTv;
      TextView minTv = (TextView) rootView.findViewById(id);
      if (minTv == null) {
        break missingId;
      }

      id = R.id.noOfDays;
      EditText noOfDays = (EditText) rootView.findViewById(id);
      if (noOfDays == null) {
        break missingId;
      }

      id = R.id.size;
      Spinner size = (Spinner) rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = (TextView) rootView.findViewById(id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = (TextView) rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = (TextView) rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = (TextView) rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = (TextView) rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = (TextView) rootView.findViewById(id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = (TextView) rootView.findViewById(id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = (TextView) rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = (TextView) rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = (TextView) rootView.findViewById(id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned a view; the root cast throws ClassCastException
      // if the bound tree does not start with a ConstraintLayout.
      return new ActivityRentATruckBinding((ConstraintLayout) rootView, back, constraintLayout6,
          continueTv, date, distance, distanceTv, endDate, fromLocation, guideline3, maxPrice,
          maxTv, minPrice, minTv, noOfDays, size, textView19, textView20, textView21, textView22,
          textView23, textView24, textView26, textView28, textView30, textView37, time, title);
    }
    // getResourceName gives the full "package:type/entry" form, e.g. "com.quadenor:id/noOfDays".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends bind with an exception, so no binding with a null field is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
