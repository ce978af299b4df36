/*
 * Wraps the menu_fragment_cell layout: a RelativeLayout root holding two ProximaNovaTextView
 * views, header and title, and an ImageView icon. inflate builds the layout and passes its root to
 * bind. bind looks up the three children in the order header, icon, title and stops at the first
 * one not found.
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

public final class MenuFragmentCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProximaNovaTextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProximaNovaTextView title;

  private MenuFragmentCellBinding(@NonNull RelativeLayout rootView,
      @NonNull ProximaNovaTextView header, @NonNull ImageView icon,
      @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.header = header;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFragmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the cell root; parent, if given, only provides layout
    // parameters until the manual addView below.
    View root = inflater.inflate(R.layout.menu_fragment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.header;
      // findViewById searches the root and all its descendants; a view with this ID but of another
      // type fails the cast made by this assignment.
      ProximaNovaTextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new MenuFragmentCellBinding((RelativeLayout) rootView, header, icon, title);
    }
    // If icon is missing, header was already found and id equals R.id.icon, so the message ends in
    // id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
