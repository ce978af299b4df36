/*
 * Wraps the more_fragment_cell layout, which consists of a single ProximaNovaTextView. bind checks
 * the root for null and casts it, so getRoot and title are the same view and no child lookup can
 * fail.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class MoreFragmentCellBinding implements ViewBinding {
  @NonNull
  private final ProximaNovaTextView rootView;

  @NonNull
  public final ProximaNovaTextView title;

  private MoreFragmentCellBinding(@NonNull ProximaNovaTextView rootView,
      @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ProximaNovaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the text view as the returned root; it is added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.more_fragment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreFragmentCellBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProximaNovaTextView throws ClassCastException here.
    ProximaNovaTextView title = (ProximaNovaTextView) rootView;

    return new MoreFragmentCellBinding((ProximaNovaTextView) rootView, title);
  }
}
