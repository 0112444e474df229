/*
 * Wraps the number_picker layout so callers get its LinearLayout root, one NumberPicker and two
 * TextViews as typed fields instead of repeating lookups. The inflate overloads build the view
 * tree from the layout and pass it to bind. bind finds the three children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.quadenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadenor.R;

public final class NumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker pickerHour;

  @NonNull
  public final TextView txtPickerCancel;

  @NonNull
  public final TextView txtPickerOk;

  private NumberPickerBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker pickerHour,
      @NonNull TextView txtPickerCancel, @NonNull TextView txtPickerOk) {
    this.rootView = rootView;
    this.pickerHour = pickerHour;
    this.txtPickerCancel = txtPickerCancel;
    this.txtPickerOk = txtPickerOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params, while attaching
    // stays under this method's control. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each lookup breaks out of this block on null, so control reaches the throw below only with
    // id holding the first missing child. When all three views are found, the method returns from
    // inside the block.
    missingId: {
      id = R.id.picker_hour;
      NumberPicker pickerHour = rootView.findViewById(id);
      if (pickerHour == null) {
        break missingId;
      }

      id = R.id.txt_picker_cancel;
      TextView txtPickerCancel = rootView.findViewById(id);
      if (txtPickerCancel == null) {
        break missingId;
      }

      id = R.id.txt_picker_ok;
      TextView txtPickerOk = rootView.findViewById(id);
      if (txtPickerOk == null) {
        break missingId;
      }

      // The cast needs the bound view itself to be a LinearLayout; any other root type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new NumberPickerBinding((LinearLayout) rootView, pickerHour, txtPickerCancel,
          txtPickerOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
