/*
 * Binds the views of the video_view_more_data_item layout to typed fields. inflate builds the view
 * tree and passes its root to bind, which finds each child by ID and either returns a binding
 * holding them all or throws. The included play layout is wrapped in its own
 * VideoDurationLayoutBinding, so its children are reached through layoutArticlePlay. bind casts
 * the root to ConstraintLayout, so a layout with any other root type fails with
 * ClassCastException.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class VideoViewMoreDataItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineVerticalDivider;

  @NonNull
  public final ImageView imageViewPost;

  @NonNull
  public final VideoDurationLayoutBinding layoutArticlePlay;

  @NonNull
  public final ProximaNovaTextView textViewPostTitle;

  @NonNull
  public final ProximaNovaTextView textViewTime;

  private VideoViewMoreDataItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineVerticalDivider, @NonNull ImageView imageViewPost,
      @NonNull VideoDurationLayoutBinding layoutArticlePlay,
      @NonNull ProximaNovaTextView textViewPostTitle, @NonNull ProximaNovaTextView textViewTime) {
    this.rootView = rootView;
    this.guidelineVerticalDivider = guidelineVerticalDivider;
    this.imageViewPost = imageViewPost;
    this.layoutArticlePlay = layoutArticlePlay;
    this.textViewPostTitle = textViewPostTitle;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewMoreDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewMoreDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params, but bind always receives the inflated
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.video_view_more_data_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewMoreDataItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each check, so a break out of this block leaves it holding the ID that was
    // not found. When several views are missing, the first in this order is the one reported.
    missingId: {
      // The guideline is optional and may be null.
      Guideline guidelineVerticalDivider = rootView.findViewById(R.id.guideline_vertical_divider);

      ImageView imageViewPost = rootView.findViewById(R.id.image_view_post);
      id = R.id.image_view_post;
      if (imageViewPost == null) {
        break missingId;
      }

      View layoutArticlePlay = rootView.findViewById(R.id.layout_article_play);
      id = R.id.layout_article_play;
      if (layoutArticlePlay == null) {
        break missingId;
      }
      // The included layout is wrapped as its own binding, so callers reach its children through
      // the nested object rather than through this root.
      VideoDurationLayoutBinding binding_layoutArticlePlay = VideoDurationLayoutBinding.bind(layoutArticlePlay);

      ProximaNovaTextView textViewPostTitle = rootView.findViewById(R.id.text_view_post_title);
      id = R.id.text_view_post_title;
      if (textViewPostTitle == null) {
        break missingId;
      }

      ProximaNovaTextView textViewTime = rootView.findViewById(R.id.text_view_time);
      id = R.id.text_view_time;
      if (textViewTime == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a wrong root type shows up as
      // ClassCastException only when all children are present.
      return new VideoViewMoreDataItemBinding((ConstraintLayout) rootView,
          guidelineVerticalDivider, imageViewPost, binding_layoutArticlePlay, textViewPostTitle,
          textViewTime);
    }
    // getResourceName turns the numeric ID into its package:type/name form, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
