/*
 * Wraps the single ImageView that makes up the article_gallery_indicator layout so callers get it
 * as a typed root. inflate creates the view and hands it to bind. bind only checks for null and
 * casts, because the layout has no child views with IDs to look up.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class ArticleGalleryIndicatorBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ArticleGalleryIndicatorBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleGalleryIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleGalleryIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can supply layout parameters while
    // attaching stays under the flag below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.article_gallery_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleGalleryIndicatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ArticleGalleryIndicatorBinding((ImageView) rootView);
  }
}
