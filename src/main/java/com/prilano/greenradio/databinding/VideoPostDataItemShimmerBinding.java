/*
 * Wraps the views of R.layout.video_post_data_item_shimmer, a CardView-rooted layout, in typed
 * final fields. The inflate overloads build the tree and pass its root to bind, which resolves
 * three required children in order and throws on the first one that is absent.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class VideoPostDataItemShimmerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Required here: bind fails if the guideline is absent, unlike the optional guideline in
   * VideoRegularPostItemBinding.
   */
  @NonNull
  public final Guideline guidelineVerticalDivider;

  @NonNull
  public final TextView textViewModuleTitle;

  /**
   * Typed as LinearLayout, while the same ID is a RecyclerView in VideoPostDataItemBinding; code
   * shared between the two bindings can only treat it as a view group.
   */
  @NonNull
  public final LinearLayout videoPostRecyclerView;

  private VideoPostDataItemShimmerBinding(@NonNull CardView rootView,
      @NonNull Guideline guidelineVerticalDivider, @NonNull TextView textViewModuleTitle,
      @NonNull LinearLayout videoPostRecyclerView) {
    this.rootView = rootView;
    this.guidelineVerticalDivider = guidelineVerticalDivider;
    this.textViewModuleTitle = textViewModuleTitle;
    this.videoPostRecyclerView = videoPostRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPostDataItemShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPostDataItemShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment, when requested, is done by hand so the returned root is the CardView, not the
    // parent; a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.video_post_data_item_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPostDataItemShimmerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being tried, so a break reports exactly that view, for example
    // text_view_module_title if it is the first one not found.
    missingId: {
      id = R.id.guideline_vertical_divider;
      Guideline guidelineVerticalDivider = rootView.findViewById(id);
      if (guidelineVerticalDivider == null) {
        break missingId;
      }

      id = R.id.text_view_module_title;
      TextView textViewModuleTitle = rootView.findViewById(id);
      if (textViewModuleTitle == null) {
        break missingId;
      }

      id = R.id.video_post_recycler_view;
      LinearLayout videoPostRecyclerView = rootView.findViewById(id);
      if (videoPostRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new VideoPostDataItemShimmerBinding((CardView) rootView, guidelineVerticalDivider,
          textViewModuleTitle, videoPostRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
