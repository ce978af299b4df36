/*
 * Binds the views of the on_demand_audio_fragment layout to final fields, so callers reach the ad
 * container, the latest-reports row, the list and its heading without their own lookups. Either
 * inflate overload builds the view tree and hands its root to bind. bind looks up each child by id
 * in a fixed order and creates the instance only once all four are found. The first child that is
 * absent ends the lookup with a NullPointerException naming its resource. The instance holds only
 * these references and keeps no other state.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class OnDemandAudioFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout linearLatestReports;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ProximaNovaTextView textLatestReports;

  private OnDemandAudioFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout linearLatestReports,
      @NonNull RecyclerView recycler, @NonNull ProximaNovaTextView textLatestReports) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.linearLatestReports = linearLatestReports;
    this.recycler = recycler;
    this.textLatestReports = textLatestReports;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnDemandAudioFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent there are no parent layout params to apply, and the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandAudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout params and attaching happens below. attachToParent true needs a non-null parent, or
    // addView fails.
    View root = inflater.inflate(R.layout.on_demand_audio_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandAudioFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.linear_latest_reports;
      LinearLayout linearLatestReports = rootView.findViewById(id);
      if (linearLatestReports == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_latest_reports;
      ProximaNovaTextView textLatestReports = rootView.findViewById(id);
      if (textLatestReports == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a RelativeLayout.
      return new OnDemandAudioFragmentBinding((RelativeLayout) rootView, adViewContainer,
          linearLatestReports, recycler, textLatestReports);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
