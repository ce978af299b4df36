package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class MenuFragmentFooterCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProximaNovaTextView copyright;

  @NonNull
  public final ProximaNovaTextView version;

  private MenuFragmentFooterCellBinding(@NonNull LinearLayout rootView,
      @NonNull ProximaNovaTextView copyright, @NonNull ProximaNovaTextView version) {
    this.rootView = rootView;
    this.copyright = copyright;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentFooterCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFragmentFooterCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the LinearLayout root that bind casts; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.menu_fragment_footer_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentFooterCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.copyright;
      ProximaNovaTextView copyright = rootView.findViewById(id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.version;
      ProximaNovaTextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout; both children
      // are already checked non-null.
      return new MenuFragmentFooterCellBinding((LinearLayout) rootView, copyright, version);
    }
    // Reached only through a break, so id is the last ID looked up: with version missing, the
    // message ends in id/version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
