/*
 * Wraps the menu_fragment_header_cell layout, a RelativeLayout root that is also exposed as
 * headerView. The root holds a FrameLayout audio, an ImageView audioControl, a ProgressBar
 * audioProgressBar and a ProximaNovaTextView text. inflate builds the layout and hands its root to
 * bind. bind checks the four children in the order audio, audioControl, audioProgressBar, text,
 * and throws a NullPointerException naming the first absent ID.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class MenuFragmentHeaderCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout audio;

  @NonNull
  public final ImageView audioControl;

  @NonNull
  public final ProgressBar audioProgressBar;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final ProximaNovaTextView text;

  private MenuFragmentHeaderCellBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout audio, @NonNull ImageView audioControl,
      @NonNull ProgressBar audioProgressBar, @NonNull RelativeLayout headerView,
      @NonNull ProximaNovaTextView text) {
    this.rootView = rootView;
    this.audio = audio;
    this.audioControl = audioControl;
    this.audioProgressBar = audioProgressBar;
    this.headerView = headerView;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFragmentHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false; the root is added
    // to parent below only on request.
    View root = inflater.inflate(R.layout.menu_fragment_header_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentHeaderCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.audio;
      FrameLayout audio = rootView.findViewById(id);
      if (audio == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, so id always matches the view being checked.
      id = R.id.audioControl;
      ImageView audioControl = rootView.findViewById(id);
      if (audioControl == null) {
        break missingId;
      }

      id = R.id.audioProgressBar;
      ProgressBar audioProgressBar = rootView.findViewById(id);
      if (audioProgressBar == null) {
        break missingId;
      }

      // headerView is the root itself, so it needs no lookup and cannot be missing; it and getRoot
      // refer to the same view.
      RelativeLayout headerView = (RelativeLayout) rootView;

      id = R.id.text;
      ProximaNovaTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new MenuFragmentHeaderCellBinding((RelativeLayout) rootView, audio, audioControl,
          audioProgressBar, headerView, text);
    }
    // id holds the ID of the failed lookup: if text is missing after the first three succeed, the
    // message ends in id/text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
