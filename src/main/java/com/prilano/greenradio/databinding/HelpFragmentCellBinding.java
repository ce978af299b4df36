/*
 * Binds the help_fragment_cell layout: a FrameLayout root with three ImageViews under the ids
 * image, next and previous. Both inflate overloads build the layout and pass it to bind. bind
 * looks the three ids up in that order and throws a NullPointerException naming the first one it
 * does not find.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class HelpFragmentCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView previous;

  /**
   * Private; bind calls it only after all three images have been found.
   */
  private HelpFragmentCellBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull ImageView next, @NonNull ImageView previous) {
    this.rootView = rootView;
    this.image = image;
    this.next = next;
    this.previous = previous;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below, so the root is added
    // once.
    View root = inflater.inflate(R.layout.help_fragment_cell, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both next and previous are missing, the message names next, because next is checked first.
   */
  @NonNull
  public static HelpFragmentCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageView previous = rootView.findViewById(id);
      if (previous == null) {
        break missingId;
      }

      // The root is cast only after the lookups, so a root that is not a FrameLayout throws a
      // ClassCastException here.
      return new HelpFragmentCellBinding((FrameLayout) rootView, image, next, previous);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
