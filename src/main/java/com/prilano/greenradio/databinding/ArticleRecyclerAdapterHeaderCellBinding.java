/*
 * Binds the article_recycler_adapter_header_cell layout, a ConstraintLayout holding two images and
 * two ProximaNovaTextView lines, to typed fields. inflate builds the view tree and passes its root
 * to bind, which looks up every child by ID and fails fast if any is absent. A binding that exists
 * therefore always holds all four children.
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

public final class ArticleRecyclerAdapterHeaderCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProximaNovaTextView subtitle;

  @NonNull
  public final ProximaNovaTextView title;

  private ArticleRecyclerAdapterHeaderCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView playButton,
      @NonNull ProximaNovaTextView subtitle, @NonNull ProximaNovaTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.playButton = playButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleRecyclerAdapterHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleRecyclerAdapterHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent, when given, supply layout parameters;
    // adding the view to it is left to the flag, so attachToParent true must come with a non-null
    // parent.
    View root = inflater.inflate(R.layout.article_recycler_adapter_header_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleRecyclerAdapterHeaderCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that was not
    // found; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ProximaNovaTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ArticleRecyclerAdapterHeaderCellBinding((ConstraintLayout) rootView, icon,
          playButton, subtitle, title);
    }
    // For example, if icon is found but play_button is not, id here is R.id.play_button and the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
