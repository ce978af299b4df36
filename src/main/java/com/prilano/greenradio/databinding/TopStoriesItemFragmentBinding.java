/*
 * Wraps the top_stories_item_fragment layout, whose root is a RelativeLayout, and keeps direct
 * references to its back icon, web view, header, progress bar, share text and text-resize icon.
 * Both inflate overloads load the layout and pass the root to bind, which looks up each child by
 * id once. Callers can also call bind directly on a root inflated elsewhere. Each public field is
 * set once in the private constructor and is non-null afterwards.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class TopStoriesItemFragmentBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; it is private, so the root is reached through the
   * ViewBinding interface.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final WebView detailsWebView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView share;

  @NonNull
  public final ImageView textResize;

  private TopStoriesItemFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backIcon, @NonNull WebView detailsWebView,
      @NonNull RelativeLayout header, @NonNull ProgressBar progressBar,
      @NonNull TextView share, @NonNull ImageView textResize) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.detailsWebView = detailsWebView;
    this.header = header;
    this.progressBar = progressBar;
    this.share = share;
    this.textResize = textResize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopStoriesItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopStoriesItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand below, so the parent still supplies
    // layout params while bind receives the layout root rather than the parent. If attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.top_stories_item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopStoriesItemFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so on the first null lookup the break leaves id
    // naming that view and skips the rest.
    missingId: {
      id = R.id.backIcon;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.detailsWebView;
      WebView detailsWebView = rootView.findViewById(id);
      if (detailsWebView == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.textResize;
      ImageView textResize = rootView.findViewById(id);
      if (textResize == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, for example when bind is
      // given a view from another layout.
      return new TopStoriesItemFragmentBinding((RelativeLayout) rootView, backIcon,
          detailsWebView, header, progressBar, share, textResize);
    }
    // getResourceName gives the full "package:id/name" form, so the message names the exact view
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
