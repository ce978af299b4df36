/*
 * Wraps the views of R.layout.video_regular_post_item in typed final fields, including two nested
 * bindings for the views under layout_article_live and layout_article_play. The inflate overloads
 * build the tree and call bind, which looks up one optional guideline and five required children.
 * Only the required ones can make bind throw, and the exception names the first one not found.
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

public final class VideoRegularPostItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * May be null: bind stores whatever findViewById returns for this ID without checking, so
   * callers must test it before use.
   */
  @Nullable
  public final Guideline guidelineVerticalDivider;

  @NonNull
  public final ImageView imageViewPost;

  /**
   * Nested binding built from the child under layout_article_live; its views are reached through
   * this object.
   */
  @NonNull
  public final VideoLiveLayoutBinding layoutArticleLive;

  @NonNull
  public final VideoDurationLayoutBinding layoutArticlePlay;

  @NonNull
  public final ProximaNovaTextView textViewPostTitle;

  @NonNull
  public final ProximaNovaTextView textViewTime;

  private VideoRegularPostItemBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guidelineVerticalDivider, @NonNull ImageView imageViewPost,
      @NonNull VideoLiveLayoutBinding layoutArticleLive,
      @NonNull VideoDurationLayoutBinding layoutArticlePlay,
      @NonNull ProximaNovaTextView textViewPostTitle, @NonNull ProximaNovaTextView textViewTime) {
    this.rootView = rootView;
    this.guidelineVerticalDivider = guidelineVerticalDivider;
    this.imageViewPost = imageViewPost;
    this.layoutArticleLive = layoutArticleLive;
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
  public static VideoRegularPostItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRegularPostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the item root. Attaching is
    // done below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.video_regular_post_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRegularPostItemBinding bind(@NonNull View rootView) {
    int id;
    // The guideline lookup does not assign id, so the error message can never name it; the first
    // ID that can be reported is image_view_post.
    missingId: {
      // The guideline is optional in this layout, so it is not checked.
      Guideline guidelineVerticalDivider = rootView.findViewById(R.id.guideline_vertical_divider);

      id = R.id.image_view_post;
      ImageView imageViewPost = rootView.findViewById(id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.layout_article_live;
      View layoutArticleLive = rootView.findViewById(id);
      if (layoutArticleLive == null) {
        break missingId;
      }
      // Runs only after the null check, so VideoLiveLayoutBinding.bind always receives a view that
      // was found.
      VideoLiveLayoutBinding binding_layoutArticleLive = VideoLiveLayoutBinding.bind(layoutArticleLive);

      id = R.id.layout_article_play;
      View layoutArticlePlay = rootView.findViewById(id);
      if (layoutArticlePlay == null) {
        break missingId;
      }
      VideoDurationLayoutBinding binding_layoutArticlePlay = VideoDurationLayoutBinding.bind(layoutArticlePlay);

      id = R.id.text_view_post_title;
      ProximaNovaTextView textViewPostTitle = rootView.findViewById(id);
      if (textViewPostTitle == null) {
        break missingId;
      }

      id = R.id.text_view_time;
      ProximaNovaTextView textViewTime = rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      // The guideline argument may be null here; every other argument passed the checks above. A
      // root that is not a ConstraintLayout throws ClassCastException.
      return new VideoRegularPostItemBinding((ConstraintLayout) rootView, guidelineVerticalDivider,
          imageViewPost, binding_layoutArticleLive, binding_layoutArticlePlay, textViewPostTitle,
          textViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
