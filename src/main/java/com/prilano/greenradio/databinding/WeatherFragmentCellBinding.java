/*
 * Binds the weather_fragment_cell layout. Its root RelativeLayout is exposed both as the root and
 * as cell, and four children are found by ID: day, high, icon and low. inflate builds the tree and
 * calls bind. bind checks the children in order and returns the binding only when all four are
 * present; otherwise it throws a NullPointerException naming the first missing ID.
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

public final class WeatherFragmentCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cell;

  @NonNull
  public final ProximaNovaTextView day;

  @NonNull
  public final ProximaNovaTextView high;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProximaNovaTextView low;

  private WeatherFragmentCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cell, @NonNull ProximaNovaTextView day,
      @NonNull ProximaNovaTextView high, @NonNull ImageView icon, @NonNull ProximaNovaTextView low) {
    this.rootView = rootView;
    this.cell = cell;
    this.day = day;
    this.high = high;
    this.icon = icon;
    this.low = low;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weather_fragment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherFragmentCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any missing-child check runs.
      RelativeLayout cell = (RelativeLayout) rootView;

      // day, high and low are looked up as ProximaNovaTextView. findViewById is generic, so a view
      // of another class under one of these IDs fails only at this assignment, with a
      // ClassCastException.
      ProximaNovaTextView day = rootView.findViewById(R.id.day);
      // id is updated before each check, so after a break it names the view that was not found. If
      // both high and low are missing, high is reported.
      id = R.id.day;
      if (day == null) {
        break missingId;
      }

      ProximaNovaTextView high = rootView.findViewById(R.id.high);
      id = R.id.high;
      if (high == null) {
        break missingId;
      }

      ImageView icon = rootView.findViewById(R.id.icon);
      id = R.id.icon;
      if (icon == null) {
        break missingId;
      }

      ProximaNovaTextView low = rootView.findViewById(R.id.low);
      id = R.id.low;
      if (low == null) {
        break missingId;
      }

      // cell and the first argument are the same view, so both fields point at one RelativeLayout.
      return new WeatherFragmentCellBinding((RelativeLayout) rootView, cell, day, high, icon, low);
    }
    // Reached only through a break above, with id naming the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
