/*
 * Binds the audio layout's fifteen child views (text views, images, layouts, a seek bar and a
 * progress bar) to typed fields. Unlike the other bindings here, inflate adds the layout's views
 * straight into a required parent. bind then runs on that parent, so the parent itself becomes the
 * binding root. bind resolves the fifteen IDs in a fixed order and throws on the first one it
 * cannot find.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class AudioBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent inflate was handed, or any view passed
   * to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final ProximaNovaTextView empty;

  @NonNull
  public final LinearLayout episodeContainer;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView playArrow;

  @NonNull
  public final FrameLayout playContainer;

  @NonNull
  public final ProximaNovaTextView playDescription;

  @NonNull
  public final SeekBar playSeekBar;

  @NonNull
  public final ProximaNovaTextView playTime;

  @NonNull
  public final ProximaNovaTextView playTitle;

  @NonNull
  public final RelativeLayout player;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView share;

  @NonNull
  public final RelativeLayout showContainer;

  @NonNull
  public final ProximaNovaTextView title;

  private AudioBinding(@NonNull View rootView, @NonNull ProximaNovaTextView description,
      @NonNull ProximaNovaTextView empty, @NonNull LinearLayout episodeContainer,
      @NonNull ImageView play, @NonNull ImageView playArrow,
      @NonNull FrameLayout playContainer, @NonNull ProximaNovaTextView playDescription,
      @NonNull SeekBar playSeekBar, @NonNull ProximaNovaTextView playTime,
      @NonNull ProximaNovaTextView playTitle, @NonNull RelativeLayout player,
      @NonNull ProgressBar progressBar, @NonNull ImageView share,
      @NonNull RelativeLayout showContainer, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.empty = empty;
    this.episodeContainer = episodeContainer;
    this.play = play;
    this.playArrow = playArrow;
    this.playContainer = playContainer;
    this.playDescription = playDescription;
    this.playSeekBar = playSeekBar;
    this.playTime = playTime;
    this.playTitle = playTitle;
    this.player = player;
    this.progressBar = progressBar;
    this.share = share;
    this.showContainer = showContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views are attached into parent and
   * bind searches from there; each call adds another set of views to the same parent.
   */
  @NonNull
  public static AudioBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The explicit check gives a named NullPointerException before any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches by default, so the views
    // land inside parent and the returned view is not needed.
    inflater.inflate(R.layout.audio, parent);
    // parent, not an inflated child, is bound, so it is what getRoot returns.
    return bind(parent);
  }

  @NonNull
  public static AudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup so a break leaves the missing ID in place; order runs from
    // description to title, and an absent progressBar, for example, stops the search there even if
    // later views are also gone.
    missingId: {
      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.empty;
      ProximaNovaTextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.episodeContainer;
      LinearLayout episodeContainer = rootView.findViewById(id);
      if (episodeContainer == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playArrow;
      ImageView playArrow = rootView.findViewById(id);
      if (playArrow == null) {
        break missingId;
      }

      id = R.id.playContainer;
      FrameLayout playContainer = rootView.findViewById(id);
      if (playContainer == null) {
        break missingId;
      }

      id = R.id.playDescription;
      ProximaNovaTextView playDescription = rootView.findViewById(id);
      if (playDescription == null) {
        break missingId;
      }

      id = R.id.playSeekBar;
      SeekBar playSeekBar = rootView.findViewById(id);
      if (playSeekBar == null) {
        break missingId;
      }

      id = R.id.playTime;
      ProximaNovaTextView playTime = rootView.findViewById(id);
      if (playTime == null) {
        break missingId;
      }

      id = R.id.playTitle;
      ProximaNovaTextView playTitle = rootView.findViewById(id);
      if (playTitle == null) {
        break missingId;
      }

      id = R.id.player;
      RelativeLayout player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.showContainer;
      RelativeLayout showContainer = rootView.findViewById(id);
      if (showContainer == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is passed uncast, so any View type is accepted as long as all fifteen children
      // exist beneath it.
      return new AudioBinding(rootView, description, empty, episodeContainer, play, playArrow,
          playContainer, playDescription, playSeekBar, playTime, playTitle, player, progressBar,
          share, showContainer, title);
    }
    // Only the first missing ID is reported, so several absent views surface one per failure as
    // each is added to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
