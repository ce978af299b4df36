/*
 * Wraps the views of R.layout.video_livestream_data_item in typed final fields so callers reach
 * them without repeated lookups. Either inflate overload builds the tree and hands its root to
 * bind, and bind can also be called on a root that already exists. bind searches for eight
 * required children in a fixed order and turns two of them into nested bindings. It throws on the
 * first child it cannot find, so any object it returns has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

/**
 * Fields are final and set only by the private constructor, so binding a different root needs a
 * new bind call and a new instance.
 */
public final class VideoLivestreamDataItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewLiveStream247;

  @NonNull
  public final CardView cardViewOtherLiveStream;

  @NonNull
  public final ImageView imageViewLiveStream247;

  /**
   * Holds a nested binding rather than a view, built by VideoLiveLayoutBinding.bind from the child
   * found under layout_article_live; its own views are reached through this object.
   */
  @NonNull
  public final VideoLiveLayoutBinding layoutArticleLive;

  @NonNull
  public final VideoDurationLayoutBinding layoutArticlePlay;

  @NonNull
  public final RecyclerView otherLiveStreamRecyclerView;

  @NonNull
  public final ProximaNovaTextView textViewLiveStream247Title;

  @NonNull
  public final TextView textViewTitle;

  private VideoLivestreamDataItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewLiveStream247, @NonNull CardView cardViewOtherLiveStream,
      @NonNull ImageView imageViewLiveStream247, @NonNull VideoLiveLayoutBinding layoutArticleLive,
      @NonNull VideoDurationLayoutBinding layoutArticlePlay,
      @NonNull RecyclerView otherLiveStreamRecyclerView,
      @NonNull ProximaNovaTextView textViewLiveStream247Title, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.cardViewLiveStream247 = cardViewLiveStream247;
    this.cardViewOtherLiveStream = cardViewOtherLiveStream;
    this.imageViewLiveStream247 = imageViewLiveStream247;
    this.layoutArticleLive = layoutArticleLive;
    this.layoutArticlePlay = layoutArticlePlay;
    this.otherLiveStreamRecyclerView = otherLiveStreamRecyclerView;
    this.textViewLiveStream247Title = textViewLiveStream247Title;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoLivestreamDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoLivestreamDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the item root itself rather than the
    // parent; attaching, when asked, is done by hand below.
    View root = inflater.inflate(R.layout.video_livestream_data_item, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoLivestreamDataItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. id keeps the
    // last ID tried, so the error names the first missing view in this order.
    missingId: {
      id = R.id.card_view_live_stream_247;
      CardView cardViewLiveStream247 = rootView.findViewById(id);
      if (cardViewLiveStream247 == null) {
        break missingId;
      }

      id = R.id.card_view_other_live_stream;
      CardView cardViewOtherLiveStream = rootView.findViewById(id);
      if (cardViewOtherLiveStream == null) {
        break missingId;
      }

      id = R.id.image_view_live_stream_247;
      ImageView imageViewLiveStream247 = rootView.findViewById(id);
      if (imageViewLiveStream247 == null) {
        break missingId;
      }

      id = R.id.layout_article_live;
      // Looked up as a plain View because it is passed to VideoLiveLayoutBinding.bind instead of
      // being stored.
      View layoutArticleLive = rootView.findViewById(id);
      if (layoutArticleLive == null) {
        break missingId;
      }
      VideoLiveLayoutBinding binding_layoutArticleLive = VideoLiveLayoutBinding.bind(layoutArticleLive);

      id = R.id.layout_article_play;
      View layoutArticlePlay = rootView.findViewById(id);
      if (layoutArticlePlay == null) {
        break missingId;
      }
      VideoDurationLayoutBinding binding_layoutArticlePlay = VideoDurationLayoutBinding.bind(layoutArticlePlay);

      id = R.id.otherLiveStreamRecyclerView;
      RecyclerView otherLiveStreamRecyclerView = rootView.findViewById(id);
      if (otherLiveStreamRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_view_live_stream_247_title;
      ProximaNovaTextView textViewLiveStream247Title = rootView.findViewById(id);
      if (textViewLiveStream247Title == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new VideoLivestreamDataItemBinding((ConstraintLayout) rootView, cardViewLiveStream247,
          cardViewOtherLiveStream, imageViewLiveStream247, binding_layoutArticleLive,
          binding_layoutArticlePlay, otherLiveStreamRecyclerView, textViewLiveStream247Title,
          textViewTitle);
    }
    // Example: if card_view_live_stream_247 is found but card_view_other_live_stream is not, id
    // holds the second ID at the break, and the message ends with its full resource name in the
    // package:id/card_view_other_live_stream form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
