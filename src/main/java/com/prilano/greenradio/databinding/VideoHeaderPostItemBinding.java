/*
 * Binds the video_header_post_item layout under a ConstraintLayout root. It holds a post image, a
 * title, a time text and an embedded duration block. The duration block is bound by a nested
 * VideoDurationLayoutBinding rather than as a plain view. bind resolves the children in order, and
 * that nested binding is built in the middle of the sequence, so its own checks run before the
 * title and time lookups.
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

public final class VideoHeaderPostItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewPost;

  /**
   * A nested binding, not a View. Its root view is reached through layoutArticlePlay.getRoot(),
   * and its play icon and time text through its fields.
   */
  @NonNull
  public final VideoDurationLayoutBinding layoutArticlePlay;

  @NonNull
  public final ProximaNovaTextView textViewPostTitle;

  @NonNull
  public final ProximaNovaTextView textViewTime;

  private VideoHeaderPostItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewPost, @NonNull VideoDurationLayoutBinding layoutArticlePlay,
      @NonNull ProximaNovaTextView textViewPostTitle,
      @NonNull ProximaNovaTextView textViewTime) {
    this.rootView = rootView;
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
  public static VideoHeaderPostItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoHeaderPostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.video_header_post_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoHeaderPostItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view_post;
      ImageView imageViewPost = rootView.findViewById(id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.layout_article_play;
      // Looked up as a plain View because it is handed on whole to the nested bind. Only its
      // presence is checked here.
      View layoutArticlePlay = rootView.findViewById(id);
      if (layoutArticlePlay == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException if the play icon or time text is
      // missing inside the found view. That ends this bind before text_view_post_title is checked.
      // The found view must also be a ConstraintLayout, or the nested cast throws
      // ClassCastException.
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

      // Throws ClassCastException if the outer root is not a ConstraintLayout.
      return new VideoHeaderPostItemBinding((ConstraintLayout) rootView, imageViewPost,
          binding_layoutArticlePlay, textViewPostTitle, textViewTime);
    }
    // Covers only this layout's own lookups; failures inside the nested binding carry that class's
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
