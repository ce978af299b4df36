/*
 * Binds the preloaderfragment_portrait_tablet layout, a FrameLayout root that is also published as
 * preLoader, plus the progress bar found under it. inflate passes the new root to bind. bind
 * builds the binding if progress_bar is present, and otherwise throws a NullPointerException
 * naming that id.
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

public final class PreloaderfragmentPortraitTabletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by id; it is the root view assigned a second time.
   */
  @NonNull
  public final FrameLayout preLoader;

  @NonNull
  public final ProgressBar progressBar;

  private PreloaderfragmentPortraitTabletBinding(@NonNull FrameLayout rootView,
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
  public static PreloaderfragmentPortraitTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreloaderfragmentPortraitTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params during inflation. With attachToParent true, addView
    // attaches the root and requires that parent be non-null.
    View root = inflater.inflate(R.layout.preloaderfragment_portrait_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreloaderfragmentPortraitTabletBinding bind(@NonNull View rootView) {
    // The root view itself is the preloader container.
    FrameLayout preLoader = (FrameLayout) rootView;

    // The preLoader cast above has already run, so a non-FrameLayout root throws
    // ClassCastException ahead of this lookup.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new PreloaderfragmentPortraitTabletBinding((FrameLayout) rootView, preLoader,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
