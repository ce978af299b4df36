/*
 * Wraps the views of R.layout.video_post_data_item, whose root is a CardView, in typed final
 * fields. The inflate overloads build the tree and pass its root to bind. bind looks up five
 * required children in a fixed order and throws NullPointerException naming the first one that is
 * absent. Callers then reach the title, the view-more controls and the post RecyclerView directly
 * through the returned object.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class VideoPostDataItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references together, so toggling
   * this one field shows or hides every view it references at once.
   */
  @NonNull
  public final Group groupViewMore;

  @NonNull
  public final ImageView imageViewRightDirection;

  @NonNull
  public final TextView textViewModuleTitle;

  @NonNull
  public final TextView textviewViewMore;

  @NonNull
  public final RecyclerView videoPostRecyclerView;

  private VideoPostDataItemBinding(@NonNull CardView rootView, @NonNull Group groupViewMore,
      @NonNull ImageView imageViewRightDirection, @NonNull TextView textViewModuleTitle,
      @NonNull TextView textviewViewMore, @NonNull RecyclerView videoPostRecyclerView) {
    this.rootView = rootView;
    this.groupViewMore = groupViewMore;
    this.imageViewRightDirection = imageViewRightDirection;
    this.textViewModuleTitle = textViewModuleTitle;
    this.textviewViewMore = textviewViewMore;
    this.videoPostRecyclerView = videoPostRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPostDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPostDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is attached separately below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.video_post_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPostDataItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the error path with id still holding the ID just tried, so all
    // later lookups are skipped.
    missingId: {
      id = R.id.group_view_more;
      Group groupViewMore = rootView.findViewById(id);
      if (groupViewMore == null) {
        break missingId;
      }

      id = R.id.image_view_right_direction;
      ImageView imageViewRightDirection = rootView.findViewById(id);
      if (imageViewRightDirection == null) {
        break missingId;
      }

      id = R.id.text_view_module_title;
      TextView textViewModuleTitle = rootView.findViewById(id);
      if (textViewModuleTitle == null) {
        break missingId;
      }

      id = R.id.textview_view_more;
      TextView textviewViewMore = rootView.findViewById(id);
      if (textviewViewMore == null) {
        break missingId;
      }

      id = R.id.video_post_recycler_view;
      RecyclerView videoPostRecyclerView = rootView.findViewById(id);
      if (videoPostRecyclerView == null) {
        break missingId;
      }

      // Requires the root to be a CardView, otherwise ClassCastException is thrown.
      return new VideoPostDataItemBinding((CardView) rootView, groupViewMore,
          imageViewRightDirection, textViewModuleTitle, textviewViewMore, videoPostRecyclerView);
    }
    // For example, if only video_post_recycler_view is absent, the four earlier lookups succeed
    // and the message names that last ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
