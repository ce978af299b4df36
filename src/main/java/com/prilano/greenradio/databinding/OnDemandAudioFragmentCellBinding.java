/*
 * Binds the icon and text views of the on_demand_audio_fragment_cell layout, whose root is a
 * ConstraintLayout. inflate builds the tree and passes it to bind, which finds the icon and then
 * the text. The first id not found is named in a NullPointerException. The instance keeps only
 * these three references.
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

public final class OnDemandAudioFragmentCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProximaNovaTextView text;

  private OnDemandAudioFragmentCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ProximaNovaTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnDemandAudioFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandAudioFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here. addView below attaches the root,
    // which fails on a null parent.
    View root = inflater.inflate(R.layout.on_demand_audio_fragment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandAudioFragmentCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      ProximaNovaTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a ConstraintLayout fails the
      // cast.
      return new OnDemandAudioFragmentCellBinding((ConstraintLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
