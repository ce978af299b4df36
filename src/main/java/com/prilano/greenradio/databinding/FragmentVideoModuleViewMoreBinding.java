/*
 * Keeps typed references to the six child views of the fragment_video_module_view_more layout
 * under its ConstraintLayout root. Both inflate overloads create the layout and end in bind. bind
 * looks up the six ids in the order the fields are declared and builds the instance only once all
 * are found. The first absent id becomes the message of a NullPointerException, so callers never
 * receive a binding with a null field.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class FragmentVideoModuleViewMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadMoreProgressBar;

  @NonNull
  public final TextView textViewModuleTitle;

  /**
   * Typed as plain View, so any widget carrying R.id.view satisfies the lookup. Callers that need
   * a subtype must cast it themselves.
   */
  @NonNull
  public final View view;

  @NonNull
  public final RelativeLayout viewMoreActionBar;

  @NonNull
  public final ImageView viewMoreBackImageView;

  @NonNull
  public final RecyclerView viewMoreModuleRecyclerView;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private FragmentVideoModuleViewMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadMoreProgressBar, @NonNull TextView textViewModuleTitle,
      @NonNull View view, @NonNull RelativeLayout viewMoreActionBar,
      @NonNull ImageView viewMoreBackImageView, @NonNull RecyclerView viewMoreModuleRecyclerView) {
    this.rootView = rootView;
    this.loadMoreProgressBar = loadMoreProgressBar;
    this.textViewModuleTitle = textViewModuleTitle;
    this.view = view;
    this.viewMoreActionBar = viewMoreActionBar;
    this.viewMoreBackImageView = viewMoreBackImageView;
    this.viewMoreModuleRecyclerView = viewMoreModuleRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoModuleViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so root layout parameters from the layout file are
    // not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoModuleViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. The root is attached in the next step, so it
    // is never added twice.
    View root = inflater.inflate(R.layout.fragment_video_module_view_more, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order decides the reported id: if both view_more_action_bar and view_more_module_recycler_view
   * are missing, the message names view_more_action_bar, because its lookup runs first.
   */
  @NonNull
  public static FragmentVideoModuleViewMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.load_more_progress_bar;
      ProgressBar loadMoreProgressBar = rootView.findViewById(id);
      if (loadMoreProgressBar == null) {
        break missingId;
      }

      id = R.id.text_view_module_title;
      TextView textViewModuleTitle = rootView.findViewById(id);
      if (textViewModuleTitle == null) {
        break missingId;
      }

      id = R.id.view;
      // Because the target type is View, this lookup needs no narrowing cast and fails only when
      // the id is absent.
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_more_action_bar;
      RelativeLayout viewMoreActionBar = rootView.findViewById(id);
      if (viewMoreActionBar == null) {
        break missingId;
      }

      id = R.id.view_more_back_image_view;
      ImageView viewMoreBackImageView = rootView.findViewById(id);
      if (viewMoreBackImageView == null) {
        break missingId;
      }

      id = R.id.view_more_module_recycler_view;
      RecyclerView viewMoreModuleRecyclerView = rootView.findViewById(id);
      if (viewMoreModuleRecyclerView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout throws a
      // ClassCastException after all lookups have passed.
      return new FragmentVideoModuleViewMoreBinding((ConstraintLayout) rootView, loadMoreProgressBar,
          textViewModuleTitle, view, viewMoreActionBar, viewMoreBackImageView,
          viewMoreModuleRecyclerView);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
