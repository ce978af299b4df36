/*
 * Binds the audio_list_cell layout, a RelativeLayout row with an arrow image and description and
 * title texts, to typed fields. Both inflate overloads end in bind, which resolves arrow,
 * description and title by ID. bind throws a NullPointerException naming the first one absent, so
 * the binding never holds a null child.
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
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class AudioListCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final ProximaNovaTextView title;

  private AudioListCellBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull ProximaNovaTextView description, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is added to it only when attachToParent
    // is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.audio_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioListCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id carries the ID of the current lookup out of the block; with arrow present but description
    // absent, the break leaves id as R.id.description.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // All three children were found; the root cast throws ClassCastException if the bound view
      // is not a RelativeLayout.
      return new AudioListCellBinding((RelativeLayout) rootView, arrow, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
