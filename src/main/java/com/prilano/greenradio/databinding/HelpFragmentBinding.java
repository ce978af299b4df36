/*
 * Wraps the help_fragment layout, whose root is an ExtendedViewPager. No child views are bound, so
 * the binding exposes nothing beyond getRoot.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.library.view.ExtendedViewPager;

public final class HelpFragmentBinding implements ViewBinding {
  @NonNull
  private final ExtendedViewPager rootView;

  private HelpFragmentBinding(@NonNull ExtendedViewPager rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ExtendedViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.help_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Makes no id lookups; it only checks the argument for null and casts it.
   */
  @NonNull
  public static HelpFragmentBinding bind(@NonNull View rootView) {
    // An explicit runtime check, because the @NonNull annotation alone does not stop a null
    // argument. The message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException here.
    return new HelpFragmentBinding((ExtendedViewPager) rootView);
  }
}
