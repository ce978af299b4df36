/*
 * Wraps the views of R.layout.video_recycler_adapter_regular_cell in typed final fields, with the
 * same four children and lookup order as VideoRecyclerAdapterHeaderCellBinding. inflate builds the
 * tree and passes its root to bind, which returns a fully populated binding or throws
 * NullPointerException naming the first missing ID.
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

public final class VideoRecyclerAdapterRegularCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findViewById searches only the root and its descendants, so these IDs resolve within this cell
   * even when the same IDs appear in other cells.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProximaNovaTextView subtitle;

  @NonNull
  public final ProximaNovaTextView title;

  private VideoRecyclerAdapterRegularCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView playButton, @NonNull ProximaNovaTextView subtitle,
      @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.playButton = playButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoRecyclerAdapterRegularCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRecyclerAdapterRegularCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the cell root; a true attachToParent then adds it
    // to parent, which must not be null.
    View root = inflater.inflate(R.layout.video_recycler_adapter_regular_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRecyclerAdapterRegularCellBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for reporting: with icon present and play_button absent, the break leaves
    // id as R.id.play_button and the message names play_button.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ProximaNovaTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root that is not a ConstraintLayout.
      return new VideoRecyclerAdapterRegularCellBinding((ConstraintLayout) rootView, icon, playButton,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
