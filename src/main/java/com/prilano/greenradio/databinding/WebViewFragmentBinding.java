/*
 * Binds the web_view_fragment layout: a FrameLayout root that holds a ProgressBar and a WebView,
 * both found by ID. inflate builds the tree and passes its root to bind. bind looks up progressBar
 * first and webView second, and throws a NullPointerException naming the first one that is absent.
 * Only after both are found does it cast the root, so a root of another type fails there with
 * ClassCastException.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class WebViewFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private WebViewFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      // id tracks the lookup in progress, so when both views are missing the message names
      // progressBar.
      id = R.id.progressBar;
      if (progressBar == null) {
        break missingId;
      }

      WebView webView = rootView.findViewById(R.id.webView);
      id = R.id.webView;
      if (webView == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported ahead of a wrong root type.
      return new WebViewFragmentBinding((FrameLayout) rootView, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view, not its raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
