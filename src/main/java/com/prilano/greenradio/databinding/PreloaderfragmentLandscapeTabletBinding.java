/*
 * Binds the preloaderfragment_landscape_tablet layout, whose FrameLayout root also serves as the
 * preLoader field, together with its progress bar. inflate passes the new tree to bind, which only
 * has to find progress_bar. If that view is absent, a NullPointerException names the id; otherwise
 * the binding holds three references, two of them to the same view.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class PreloaderfragmentLandscapeTabletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final FrameLayout preLoader;

  @NonNull
  public final ProgressBar progressBar;

  private PreloaderfragmentLandscapeTabletBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout preLoader, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.preLoader = preLoader;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreloaderfragmentLandscapeTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreloaderfragmentLandscapeTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only. attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.preloaderfragment_landscape_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreloaderfragmentLandscapeTabletBinding bind(@NonNull View rootView) {
    // The root view itself is the preloader container.
    FrameLayout preLoader = (FrameLayout) rootView;

    // The FrameLayout cast above runs before this lookup, so a root of another type throws
    // ClassCastException before any missing-view check.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new PreloaderfragmentLandscapeTabletBinding((FrameLayout) rootView, preLoader,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
