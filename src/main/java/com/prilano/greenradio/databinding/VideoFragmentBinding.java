/*
 * Binds the video_fragment screen under a ConstraintLayout root. It holds a live-stream card with
 * its image and title text, a ShimmerFrameLayout and a RecyclerView for the video list. The
 * inflate overloads load the layout and pass the root to bind. bind resolves the five children by
 * id and builds the binding only when all are found; otherwise it throws, naming the first missing
 * id. The fields are final and non-null once construction succeeds.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.prilano.greenradio.R;

public final class VideoFragmentBinding implements ViewBinding {
  /**
   * Private root returned by getRoot through the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewLiveStream247;

  @NonNull
  public final ImageView imageViewLiveStream247;

  /**
   * ShimmerFrameLayout container. Its shimmer animation is started and stopped by the caller, not
   * here.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final TextView textViewLiveStream247Title;

  /**
   * Only the RecyclerView is bound; the caller must attach an adapter and a layout manager before
   * items appear.
   */
  @NonNull
  public final RecyclerView videoModuleRecyclerView;

  private VideoFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewLiveStream247, @NonNull ImageView imageViewLiveStream247,
      @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull TextView textViewLiveStream247Title,
      @NonNull RecyclerView videoModuleRecyclerView) {
    this.rootView = rootView;
    this.cardViewLiveStream247 = cardViewLiveStream247;
    this.imageViewLiveStream247 = imageViewLiveStream247;
    this.shimmerViewContainer = shimmerViewContainer;
    this.textViewLiveStream247Title = textViewLiveStream247Title;
    this.videoModuleRecyclerView = videoModuleRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root for bind.
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.video_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and id is updated before each one. If both the shimmer
    // container and the title are absent, only shimmer_view_container is reported.
    missingId: {
      id = R.id.card_view_live_stream_247;
      CardView cardViewLiveStream247 = rootView.findViewById(id);
      if (cardViewLiveStream247 == null) {
        break missingId;
      }

      id = R.id.image_view_live_stream_247;
      ImageView imageViewLiveStream247 = rootView.findViewById(id);
      if (imageViewLiveStream247 == null) {
        break missingId;
      }

      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = rootView.findViewById(id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      id = R.id.text_view_live_stream_247_title;
      TextView textViewLiveStream247Title = rootView.findViewById(id);
      if (textViewLiveStream247Title == null) {
        break missingId;
      }

      id = R.id.videoModuleRecyclerView;
      RecyclerView videoModuleRecyclerView = rootView.findViewById(id);
      if (videoModuleRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new VideoFragmentBinding((ConstraintLayout) rootView, cardViewLiveStream247,
          imageViewLiveStream247, shimmerViewContainer, textViewLiveStream247Title,
          videoModuleRecyclerView);
    }
    // getResourceName turns the failed id into "package:id/name" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
