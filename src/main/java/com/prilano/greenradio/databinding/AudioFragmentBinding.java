/*
 * Binds the audio_fragment layout: a RelativeLayout root containing an Audio view, a back image
 * and a title text. inflate builds the tree and forwards its root to bind. bind finds the three
 * children by ID in that order and only then builds the binding, throwing on the first one that is
 * missing.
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

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.Audio;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class AudioFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Audio audio;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ProximaNovaTextView title;

  private AudioFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Audio audio,
      @NonNull ImageView back, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.audio = audio;
    this.back = back;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so attaching is controlled by attachToParent, which needs a non-null
    // parent when true.
    View root = inflater.inflate(R.layout.audio_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, with id holding that view's ID; if audio is missing, back
    // and title are never searched.
    missingId: {
      id = R.id.audio;
      Audio audio = rootView.findViewById(id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AudioFragmentBinding((RelativeLayout) rootView, audio, back, title);
    }
    // The resource name replaces the raw integer so the failure message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
