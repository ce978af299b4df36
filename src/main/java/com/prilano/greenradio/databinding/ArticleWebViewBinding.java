/*
 * Wraps the article_web_view layout, whose only view is an ExtendedWebView root, in a binding.
 * inflate creates the view without attaching it, optionally adds it to the parent, and passes it
 * to bind, which rejects null and casts.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.library.view.ExtendedWebView;

public final class ArticleWebViewBinding implements ViewBinding {
  @NonNull
  private final ExtendedWebView rootView;

  private ArticleWebViewBinding(@NonNull ExtendedWebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ExtendedWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleWebViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ExtendedWebView throws ClassCastException here rather than producing a
    // binding.
    return new ArticleWebViewBinding((ExtendedWebView) rootView);
  }
}
