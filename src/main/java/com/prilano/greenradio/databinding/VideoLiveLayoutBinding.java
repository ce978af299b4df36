/*
 * Binds the video_live_layout, a ConstraintLayout root holding a live icon and a live text label.
 * inflate loads the layout and passes the root to bind, which resolves both views and throws,
 * naming the first one absent.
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

public final class VideoLiveLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewLive;

  @NonNull
  public final TextView textViewLive;

  private VideoLiveLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewLive, @NonNull TextView textViewLive) {
    this.rootView = rootView;
    this.imageViewLive = imageViewLive;
    this.textViewLive = textViewLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoLiveLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoLiveLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root. attachToParent true requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.video_live_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoLiveLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so the break leaves it naming the missing view:
      // image_view_live first, then text_view_live.
      id = R.id.image_view_live;
      ImageView imageViewLive = rootView.findViewById(id);
      if (imageViewLive == null) {
        break missingId;
      }

      id = R.id.text_view_live;
      TextView textViewLive = rootView.findViewById(id);
      if (textViewLive == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new VideoLiveLayoutBinding((ConstraintLayout) rootView, imageViewLive, textViewLive);
    }
    // Produces the "package:id/name" form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
