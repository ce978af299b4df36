/*
 * Wraps the news_details_fragment layout, a RelativeLayout root also exposed as details. The root
 * holds a header RelativeLayout, back and text-resize ImageViews, a share TextView, a WebView and
 * a ProgressBar. inflate builds the layout and passes its root to bind. bind looks up six children
 * in the order detailsBackIcon, detailsHeader, detailsShare, detailsWebView, progressBar,
 * textResize, and throws a NullPointerException naming the first one not found.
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

public final class NewsDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout details;

  @NonNull
  public final ImageView detailsBackIcon;

  @NonNull
  public final RelativeLayout detailsHeader;

  @NonNull
  public final TextView detailsShare;

  @NonNull
  public final WebView detailsWebView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView textResize;

  private NewsDetailsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout details, @NonNull ImageView detailsBackIcon,
      @NonNull RelativeLayout detailsHeader, @NonNull TextView detailsShare,
      @NonNull WebView detailsWebView, @NonNull ProgressBar progressBar,
      @NonNull ImageView textResize) {
    this.rootView = rootView;
    this.details = details;
    this.detailsBackIcon = detailsBackIcon;
    this.detailsHeader = detailsHeader;
    this.detailsShare = detailsShare;
    this.detailsWebView = detailsWebView;
    this.progressBar = progressBar;
    this.textResize = textResize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the RelativeLayout root itself; when attachToParent is true the
    // root is added to parent below, which then must not be null.
    View root = inflater.inflate(R.layout.news_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsDetailsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // details is the root itself, taken before any lookup, so id is still unassigned here; each
      // lookup below sets id before any break can occur, which keeps the throw path valid.
      RelativeLayout details = (RelativeLayout) rootView;

      id = R.id.detailsBackIcon;
      ImageView detailsBackIcon = rootView.findViewById(id);
      if (detailsBackIcon == null) {
        break missingId;
      }

      id = R.id.detailsHeader;
      RelativeLayout detailsHeader = rootView.findViewById(id);
      if (detailsHeader == null) {
        break missingId;
      }

      id = R.id.detailsShare;
      TextView detailsShare = rootView.findViewById(id);
      if (detailsShare == null) {
        break missingId;
      }

      id = R.id.detailsWebView;
      WebView detailsWebView = rootView.findViewById(id);
      if (detailsWebView == null) {
        break missingId;
      }

      // Like the others this search starts at the root, so the ProgressBar may sit anywhere in the
      // tree.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textResize;
      ImageView textResize = rootView.findViewById(id);
      if (textResize == null) {
        break missingId;
      }

      // All six children are non-null here; details and the first argument are the same view.
      return new NewsDetailsFragmentBinding((RelativeLayout) rootView, details, detailsBackIcon,
          detailsHeader, detailsShare, detailsWebView, progressBar, textResize);
    }
    // If detailsWebView is missing after the first three lookups succeed, id is
    // R.id.detailsWebView and the message ends in id/detailsWebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
