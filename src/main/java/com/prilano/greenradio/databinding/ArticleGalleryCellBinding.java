/*
 * Gives typed references to the four child views of the article_gallery_cell layout under a
 * RelativeLayout root. inflate creates the layout and hands it to bind, which looks up arrow,
 * description, expand and image in that order and throws a NullPointerException naming the first
 * missing ID. The binding exists only when all four are found.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class ArticleGalleryCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final NetworkImageView image;

  private ArticleGalleryCellBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull ProximaNovaTextView description, @NonNull ImageView expand,
      @NonNull NetworkImageView image) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.description = description;
    this.expand = expand;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleGalleryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleGalleryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only shapes layout parameters, and addView
    // attaches when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.article_gallery_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleGalleryCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.expand;
      ImageView expand = rootView.findViewById(id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.image;
      // image must be a NetworkImageView; a plain ImageView with this ID would fail the assignment
      // with ClassCastException rather than break out.
      NetworkImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, after the lookups, so a wrong root type is
      // reported only once every child has been found.
      return new ArticleGalleryCellBinding((RelativeLayout) rootView, arrow, description, expand,
          image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
