/*
 * Binds the submit_dialogue layout, exposing its ConstraintLayout root with two ImageViews and
 * four TextViews as public final fields. inflate builds the tree from the layout, optionally adds
 * it to a parent, and hands it to bind. bind looks up the six children in a fixed order and throws
 * a NullPointerException carrying the resource name of the first one missing. bind can also be
 * called directly on a view tree that was inflated elsewhere, provided it holds all six ids.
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

public final class SubmitDialogueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView textView69;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textView71;

  private SubmitDialogueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull ImageView imageView17, @NonNull TextView textView68, @NonNull TextView textView69,
      @NonNull TextView textView70, @NonNull TextView textView71) {
    this.rootView = rootView;
    this.close = close;
    this.imageView17 = imageView17;
    this.textView68 = textView68;
    this.textView69 = textView69;
    this.textView70 = textView70;
    this.textView71 = textView71;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubmitDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while parent still shapes its
    // layout params. The explicit addView below does the attaching, so a null parent with
    // attachToParent set to true fails there.
    View root = inflater.inflate(R.layout.submit_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitDialogueBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in the order listed, and the first null jumps past the return. For example, if
    // close and imageView17 are found but textView68 is absent, id still equals R.id.textView68 at
    // the break, so that name is reported even if later views are also missing.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.imageView17;
      ImageView imageView17 = rootView.findViewById(id);
      if (imageView17 == null) {
        break missingId;
      }

      id = R.id.textView68;
      TextView textView68 = rootView.findViewById(id);
      if (textView68 == null) {
        break missingId;
      }

      id = R.id.textView69;
      TextView textView69 = rootView.findViewById(id);
      if (textView69 == null) {
        break missingId;
      }

      id = R.id.textView70;
      TextView textView70 = rootView.findViewById(id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.textView71;
      TextView textView71 = rootView.findViewById(id);
      if (textView71 == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout itself, not just to
      // contain these views.
      return new SubmitDialogueBinding((ConstraintLayout) rootView, close, imageView17, textView68,
          textView69, textView70, textView71);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
