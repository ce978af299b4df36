/*
 * Holds typed references to the views of the header_fragment layout. bind resolves seven children
 * by id, reuses the root itself for headerFragment, and then builds the instance. The first id
 * that resolves to null aborts binding with a NullPointerException carrying its resource name.
 * Both inflate overloads delegate to bind once the layout exists, and can attach it to a parent.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class HeaderFragmentBinding implements ViewBinding {
  /**
   * The same LinearLayout object as headerFragment, because bind fills both from the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout audio;

  @NonNull
  public final ImageView audioControl;

  @NonNull
  public final ProgressBar audioProgressBar;

  @NonNull
  public final LinearLayout headerFragment;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final LinearLayout publisherAdViewContainer;

  @NonNull
  public final RelativeLayout top;

  /**
   * Private, so every instance comes from bind with all references already checked for null.
   */
  private HeaderFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout audio,
      @NonNull ImageView audioControl, @NonNull ProgressBar audioProgressBar,
      @NonNull LinearLayout headerFragment, @NonNull ImageView logo, @NonNull ImageView menuButton,
      @NonNull LinearLayout publisherAdViewContainer, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.audio = audio;
    this.audioControl = audioControl;
    this.audioProgressBar = audioProgressBar;
    this.headerFragment = headerFragment;
    this.logo = logo;
    this.menuButton = menuButton;
    this.publisherAdViewContainer = publisherAdViewContainer;
    this.top = top;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the root are not resolved against any
   * container.
   */
  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done by the next step, so the
    // root is added once.
    View root = inflater.inflate(R.layout.header_fragment, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree with these ids under a LinearLayout root. If both logo and top are absent,
   * the message names logo, because logo is checked first.
   */
  @NonNull
  public static HeaderFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.audio;
      FrameLayout audio = rootView.findViewById(id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.audioControl;
      ImageView audioControl = rootView.findViewById(id);
      if (audioControl == null) {
        break missingId;
      }

      id = R.id.audioProgressBar;
      ProgressBar audioProgressBar = rootView.findViewById(id);
      if (audioProgressBar == null) {
        break missingId;
      }

      // Taken by cast rather than lookup, so there is no missing-id check. A root of another type
      // throws a ClassCastException here, before logo is looked up.
      LinearLayout headerFragment = (LinearLayout) rootView;

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = rootView.findViewById(id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.publisherAdViewContainer;
      LinearLayout publisherAdViewContainer = rootView.findViewById(id);
      if (publisherAdViewContainer == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      // Casts the same root again for rootView, so rootView and headerFragment refer to one
      // object.
      return new HeaderFragmentBinding((LinearLayout) rootView, audio, audioControl, audioProgressBar,
          headerFragment, logo, menuButton, publisherAdViewContainer, top);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
