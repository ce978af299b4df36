/*
 * Binds a layout made of one ProximaNovaTextView and nothing else, so the binding holds just that
 * root and does no ID lookups. inflate creates the view and hands it to bind, which checks for
 * null and casts.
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

public final class ApplicationActivityBottomBarItemBinding implements ViewBinding {
  @NonNull
  private final ProximaNovaTextView rootView;

  private ApplicationActivityBottomBarItemBinding(@NonNull ProximaNovaTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProximaNovaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationActivityBottomBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationActivityBottomBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.application_activity_bottom_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplicationActivityBottomBarItemBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView at once, because
    // the @NonNull annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a ProximaNovaTextView.
    return new ApplicationActivityBottomBarItemBinding((ProximaNovaTextView) rootView);
  }
}
