/*
 * Binds the preloaderfragment layout: four Guideline objects, a ProgressBar, three bottom stripe
 * views and a top view under a ConstraintLayout root. Inflating hands the root to bind, which
 * looks up the nine children by id one after another. id always holds the one last tried, so the
 * first miss stops the search and the thrown NullPointerException names that id. The binding is
 * built only when every lookup succeeds, so callers can use each public field without a null
 * check.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class PreloaderfragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are bound like any other view, and a missing one fails bind just the same.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as plain View, so only View methods are available on the stripes and the top view
   * without a cast.
   */
  @NonNull
  public final View viewBottomStripe1;

  @NonNull
  public final View viewBottomStripe2;

  @NonNull
  public final View viewBottomStripe3;

  @NonNull
  public final View viewTop;

  private PreloaderfragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineTop,
      @NonNull ProgressBar progressBar, @NonNull View viewBottomStripe1,
      @NonNull View viewBottomStripe2, @NonNull View viewBottomStripe3, @NonNull View viewTop) {
    this.rootView = rootView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineTop = guidelineTop;
    this.progressBar = progressBar;
    this.viewBottomStripe1 = viewBottomStripe1;
    this.viewBottomStripe2 = viewBottomStripe2;
    this.viewBottomStripe3 = viewBottomStripe3;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreloaderfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreloaderfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for its layout params at this point. attachToParent adds the view
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.preloaderfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreloaderfragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // Lookups run in the order of the constructor's parameters. If two ids are absent, say
      // guideline_end and view_top, the error reports guideline_end, because the block is left at
      // the first miss.
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_bottom_stripe_1;
      View viewBottomStripe1 = rootView.findViewById(id);
      if (viewBottomStripe1 == null) {
        break missingId;
      }

      id = R.id.view_bottom_stripe_2;
      View viewBottomStripe2 = rootView.findViewById(id);
      if (viewBottomStripe2 == null) {
        break missingId;
      }

      id = R.id.view_bottom_stripe_3;
      View viewBottomStripe3 = rootView.findViewById(id);
      if (viewBottomStripe3 == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = rootView.findViewById(id);
      if (viewTop == null) {
        break missingId;
      }

      // Reaching here means all nine lookups returned views. The root cast throws
      // ClassCastException when the layout's top element is not a ConstraintLayout.
      return new PreloaderfragmentBinding((ConstraintLayout) rootView, guidelineBottom, guidelineEnd,
          guidelineStart, guidelineTop, progressBar, viewBottomStripe1, viewBottomStripe2,
          viewBottomStripe3, viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
