/*
 * Wraps the videoplayer layout, whose root view is itself the BrightcoveExoPlayer, so rootView and
 * player hold the same object. inflate creates the view and passes it to bind. bind makes no child
 * lookups and only casts the root, so a root of another type throws ClassCastException.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.library.video.brightcove.BrightcoveExoPlayer;

public final class VideoplayerBinding implements ViewBinding {
  @NonNull
  private final BrightcoveExoPlayer rootView;

  @NonNull
  public final BrightcoveExoPlayer player;

  private VideoplayerBinding(@NonNull BrightcoveExoPlayer rootView,
      @NonNull BrightcoveExoPlayer player) {
    this.rootView = rootView;
    this.player = player;
  }

  @Override
  @NonNull
  public BrightcoveExoPlayer getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.videoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoplayerBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would pass through into the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BrightcoveExoPlayer player = (BrightcoveExoPlayer) rootView;

    return new VideoplayerBinding((BrightcoveExoPlayer) rootView, player);
  }
}
