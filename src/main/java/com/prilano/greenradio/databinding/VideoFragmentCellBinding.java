/*
 * Binds the video_fragment_cell row: a RelativeLayout root with a NetworkImageView, a play icon
 * and a title text. inflate loads the row and passes its root to bind, which resolves the three
 * children and fails fast on the first missing one.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class VideoFragmentCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Volley NetworkImageView, which fetches its image from a URL through an ImageLoader set by the
   * caller.
   */
  @NonNull
  public final NetworkImageView icon;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ProximaNovaTextView title;

  private VideoFragmentCellBinding(@NonNull RelativeLayout rootView,
      @NonNull NetworkImageView icon, @NonNull ImageView playIcon,
      @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.playIcon = playIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind sees the row root. A null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.video_fragment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFragmentCellBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the break leaves it naming the first view not found: icon,
    // then playIcon, then title.
    missingId: {
      id = R.id.icon;
      NetworkImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a RelativeLayout.
      return new VideoFragmentCellBinding((RelativeLayout) rootView, icon, playIcon, title);
    }
    // Builds the error message from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
