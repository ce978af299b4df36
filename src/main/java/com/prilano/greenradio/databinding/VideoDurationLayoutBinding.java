/*
 * Binds the video_duration_layout, a ConstraintLayout root holding a play icon and a time text.
 * The root is exposed twice: by getRoot and as layoutArticlePlay. Besides its inflate overloads,
 * the class is used as a nested binding: VideoHeaderPostItemBinding calls bind on a view found
 * inside its own layout.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class VideoDurationLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewArticleVideoPlay;

  /**
   * Holds the root itself, not a child. It is the same instance that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutArticlePlay;

  @NonNull
  public final TextView textViewVideoTime;

  private VideoDurationLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewArticleVideoPlay,
      @NonNull ConstraintLayout layoutArticlePlay, @NonNull TextView textViewVideoTime) {
    this.rootView = rootView;
    this.imageViewArticleVideoPlay = imageViewArticleVideoPlay;
    this.layoutArticlePlay = layoutArticlePlay;
    this.textViewVideoTime = textViewVideoTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDurationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDurationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the layout root. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.video_duration_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDurationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the view that was searched, so the throw below
    // names it.
    missingId: {
      id = R.id.image_view_article_video_play;
      ImageView imageViewArticleVideoPlay = rootView.findViewById(id);
      if (imageViewArticleVideoPlay == null) {
        break missingId;
      }

      // Assigned by cast with no lookup, so it cannot trigger the missing-view error. A root that
      // is not a ConstraintLayout throws ClassCastException here. That also covers a nested view
      // passed in from another binding.
      ConstraintLayout layoutArticlePlay = (ConstraintLayout) rootView;

      id = R.id.text_view_video_time;
      TextView textViewVideoTime = rootView.findViewById(id);
      if (textViewVideoTime == null) {
        break missingId;
      }

      // The second cast of the same root, already checked above.
      return new VideoDurationLayoutBinding((ConstraintLayout) rootView, imageViewArticleVideoPlay,
          layoutArticlePlay, textViewVideoTime);
    }
    // Only reached after a break. When called from VideoHeaderPostItemBinding, this exception
    // surfaces from that class's bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
