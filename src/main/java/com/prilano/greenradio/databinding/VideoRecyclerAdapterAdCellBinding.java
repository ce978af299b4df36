/*
 * Wraps R.layout.video_recycler_adapter_ad_cell, whose root LinearLayout doubles as the exposed ad
 * container, so bind needs no child lookups.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class VideoRecyclerAdapterAdCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; views added here go directly under the cell root.
   */
  @NonNull
  public final LinearLayout adViewContainer;

  private VideoRecyclerAdapterAdCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adViewContainer) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRecyclerAdapterAdCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRecyclerAdapterAdCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.video_recycler_adapter_ad_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRecyclerAdapterAdCellBinding bind(@NonNull View rootView) {
    // Checked by hand because nothing below dereferences rootView. Without this check a null root
    // would pass both casts and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout adViewContainer = (LinearLayout) rootView;

    return new VideoRecyclerAdapterAdCellBinding((LinearLayout) rootView, adViewContainer);
  }
}
