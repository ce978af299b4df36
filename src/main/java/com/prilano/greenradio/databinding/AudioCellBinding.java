/*
 * Binds the audio_cell layout, whose root is an AudioCell view holding six children: a
 * description, a play image, a play container, a progress bar, a text container and a title.
 * inflate creates the tree unattached, optionally adds it to a parent, and hands the root to bind.
 * bind finds each of the six children by ID before constructing the object. The root is kept typed
 * as AudioCell, so callers need no cast.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.AudioCell;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class AudioCellBinding implements ViewBinding {
  /**
   * getRoot returns this field as an AudioCell, so bind needs the root view to be one.
   */
  @NonNull
  private final AudioCell rootView;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final ImageView play;

  @NonNull
  public final FrameLayout playContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final ProximaNovaTextView title;

  private AudioCellBinding(@NonNull AudioCell rootView,
      @NonNull ProximaNovaTextView description, @NonNull ImageView play,
      @NonNull FrameLayout playContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout textContainer, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.play = play;
    this.playContainer = playContainer;
    this.progressBar = progressBar;
    this.textContainer = textContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public AudioCell getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets it supply layout parameters;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.audio_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is stored before its lookup, so a miss breaks out with id pointing at that view; for
    // example, a missing textContainer leaves id as R.id.textContainer after description, play,
    // playContainer and progressBar were found.
    missingId: {
      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playContainer;
      FrameLayout playContainer = rootView.findViewById(id);
      if (playContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; a root that is not an AudioCell throws
      // ClassCastException here.
      return new AudioCellBinding((AudioCell) rootView, description, play, playContainer,
          progressBar, textContainer, title);
    }
    // The integer ID is turned back into its resource name so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
