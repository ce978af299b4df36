/*
 * Binds the weather_fragment layout, whose root LinearLayout also serves as the forecast field,
 * together with a noWeather TextView found inside it. inflate builds the tree and hands it to
 * bind. bind casts the root, so a different root type throws ClassCastException, and a missing
 * noWeather view makes it throw a NullPointerException that names that ID.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class WeatherFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout forecast;

  @NonNull
  public final TextView noWeather;

  private WeatherFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout forecast,
      @NonNull TextView noWeather) {
    this.rootView = rootView;
    this.forecast = forecast;
    this.noWeather = noWeather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weather_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // forecast is the root itself, so forecast and getRoot() return the same LinearLayout.
      LinearLayout forecast = (LinearLayout) rootView;

      TextView noWeather = rootView.findViewById(R.id.noWeather);
      // This is the only required child, so any failure reported below always names noWeather.
      id = R.id.noWeather;
      if (noWeather == null) {
        break missingId;
      }

      return new WeatherFragmentBinding((LinearLayout) rootView, forecast, noWeather);
    }
    // The ID is turned into its resource name so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
