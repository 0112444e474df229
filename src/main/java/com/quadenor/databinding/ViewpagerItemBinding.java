/*
 * Binds the viewpager_item layout, exposing its ConstraintLayout root plus two ImageViews and two
 * TextViews as public final fields. Both inflate overloads create the tree from the layout and
 * delegate to bind. bind resolves the four children by id and either returns a complete binding or
 * throws a NullPointerException naming the first missing child.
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
import androidx.viewbinding.ViewBinding;

import com.quadenor.R;

public final class ViewpagerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tow;

  @NonNull
  public final ImageView viewPagerCommonImage;

  private ViewpagerItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView16,
      @NonNull TextView textView4, @NonNull TextView tow,
      @NonNull ImageView viewPagerCommonImage) {
    this.rootView = rootView;
    this.imageView16 = imageView16;
    this.textView4 = textView4;
    this.tow = tow;
    this.viewPagerCommonImage = viewPagerCommonImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewpagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater only uses parent for layout params. Attaching
    // happens through addView just below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpagerItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The labeled block lets every failed lookup share one error path. A null result breaks out
    // with id still set to that lookup's resource id, while success on all four lookups returns
    // from inside the block.
    missingId: {
      id = R.id.imageView16;
      ImageView imageView16 = rootView.findViewById(id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tow;
      TextView tow = rootView.findViewById(id);
      if (tow == null) {
        break missingId;
      }

      id = R.id.viewPagerCommonImage;
      ImageView viewPagerCommonImage = rootView.findViewById(id);
      if (viewPagerCommonImage == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's top-level view is a ConstraintLayout; a different
      // root type throws ClassCastException.
      return new ViewpagerItemBinding((ConstraintLayout) rootView, imageView16, textView4, tow,
          viewPagerCommonImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name from getResourceName.
    // When several views are absent, only the first one checked appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
