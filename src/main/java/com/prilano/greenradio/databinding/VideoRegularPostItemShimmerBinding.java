/*
 * Wraps the views of R.layout.video_regular_post_item_shimmer in typed final fields. The inflate
 * overloads build the tree and call bind. bind requires all four children, including the guideline
 * that VideoRegularPostItemBinding treats as optional, and throws NullPointerException naming the
 * first one that is absent.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class VideoRegularPostItemShimmerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required here, so a returned binding always has a non-null guideline.
   */
  @NonNull
  public final Guideline guidelineVerticalDivider;

  /**
   * Typed as plain View, so bind accepts any view under image_view_post and callers get only View
   * methods, unlike the ImageView with the same ID in VideoRegularPostItemBinding.
   */
  @NonNull
  public final View imageViewPost;

  @NonNull
  public final TextView textViewPostTitle;

  @NonNull
  public final TextView textViewTime;

  private VideoRegularPostItemShimmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineVerticalDivider, @NonNull View imageViewPost,
      @NonNull TextView textViewPostTitle, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.guidelineVerticalDivider = guidelineVerticalDivider;
    this.imageViewPost = imageViewPost;
    this.textViewPostTitle = textViewPostTitle;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRegularPostItemShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRegularPostItemShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; it is attached below when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.video_regular_post_item_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRegularPostItemShimmerBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failing lookup; for example, with the guideline present but
    // image_view_post absent, the message names image_view_post.
    missingId: {
      id = R.id.guideline_vertical_divider;
      Guideline guidelineVerticalDivider = rootView.findViewById(id);
      if (guidelineVerticalDivider == null) {
        break missingId;
      }

      id = R.id.image_view_post;
      View imageViewPost = rootView.findViewById(id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.text_view_post_title;
      TextView textViewPostTitle = rootView.findViewById(id);
      if (textViewPostTitle == null) {
        break missingId;
      }

      id = R.id.text_view_time;
      TextView textViewTime = rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new VideoRegularPostItemShimmerBinding((ConstraintLayout) rootView,
          guidelineVerticalDivider, imageViewPost, textViewPostTitle, textViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
