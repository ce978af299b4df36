/*
 * Binds the article_related_cell layout, whose root is itself a ProximaNovaTextView, so there are
 * no children to look up. bind checks for null, then casts the same root view twice: once as the
 * root and once as the description field.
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

public final class ArticleRelatedCellBinding implements ViewBinding {
  @NonNull
  private final ProximaNovaTextView rootView;

  @NonNull
  public final ProximaNovaTextView description;

  private ArticleRelatedCellBinding(@NonNull ProximaNovaTextView rootView,
      @NonNull ProximaNovaTextView description) {
    this.rootView = rootView;
    this.description = description;
  }

  @Override
  @NonNull
  public ProximaNovaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleRelatedCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleRelatedCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only after inflation and only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.article_related_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleRelatedCellBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // description and rootView end up as the same object, so text set through description shows on
    // the root itself; a root of any other type fails this cast with ClassCastException.
    ProximaNovaTextView description = (ProximaNovaTextView) rootView;

    return new ArticleRelatedCellBinding((ProximaNovaTextView) rootView, description);
  }
}
