/*
 * Gives typed access to the article_recycler_adapter_regular_cell layout: a ConstraintLayout root
 * with icon and playButton images and subtitle and title text views. Callers can either inflate,
 * which creates the tree and forwards its root to bind, or call bind directly on a view that is
 * already inflated. Either way, bind resolves all four IDs before it builds the object.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class ArticleRecyclerAdapterRegularCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProximaNovaTextView subtitle;

  @NonNull
  public final ProximaNovaTextView title;

  private ArticleRecyclerAdapterRegularCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView playButton,
      @NonNull ProximaNovaTextView subtitle, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.playButton = playButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleRecyclerAdapterRegularCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleRecyclerAdapterRegularCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation; the view is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.article_recycler_adapter_regular_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleRecyclerAdapterRegularCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block leaves the failing ID
    // for the error message; the checks run icon, play_button, subtitle, title and stop at the
    // first miss.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ProximaNovaTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root cast throws ClassCastException if the
      // view passed in is not a ConstraintLayout.
      return new ArticleRecyclerAdapterRegularCellBinding((ConstraintLayout) rootView, icon,
          playButton, subtitle, title);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so a missing subtitle
    // yields a message ending in id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
