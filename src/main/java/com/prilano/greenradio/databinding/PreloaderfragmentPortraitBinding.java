/*
 * Binds the preloaderfragment_portrait layout: its FrameLayout root, exposed both through getRoot
 * and as preLoader, and the progress bar inside it. inflate builds the tree and calls bind. bind
 * needs only the progress_bar lookup to succeed and otherwise throws a NullPointerException that
 * names that id.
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

public final class PreloaderfragmentPortraitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root itself, so changes made through preLoader and through getRoot affect one
   * view.
   */
  @NonNull
  public final FrameLayout preLoader;

  @NonNull
  public final ProgressBar progressBar;

  private PreloaderfragmentPortraitBinding(@NonNull FrameLayout rootView,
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
  public static PreloaderfragmentPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreloaderfragmentPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the parent gives layout params without adding the view twice.
    // The addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.preloaderfragment_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreloaderfragmentPortraitBinding bind(@NonNull View rootView) {
    // The root view itself is the preloader container.
    FrameLayout preLoader = (FrameLayout) rootView;

    // The root was already cast to FrameLayout above, so a wrong root type fails with
    // ClassCastException before progress_bar is searched for.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new PreloaderfragmentPortraitBinding((FrameLayout) rootView, preLoader, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
