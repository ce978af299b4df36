/*
 * Binds the top_stories_fragment layout, whose SwipeRefreshLayout root is also exposed as
 * swipeRefresh, around an ArticleRecyclerView found by the recycler id. inflate hands the new tree
 * to bind. A missing recycler ends bind with a NullPointerException naming that id; otherwise the
 * binding is built from the root and that child.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ArticleRecyclerView;

public final class TopStoriesFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ArticleRecyclerView recycler;

  /**
   * The same object as the root, kept as a field so callers can reach it alongside recycler.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private TopStoriesFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ArticleRecyclerView recycler, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopStoriesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopStoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. attachToParent true then needs that
    // parent to be non-null for addView.
    View root = inflater.inflate(R.layout.top_stories_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopStoriesFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.recycler;
      ArticleRecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      // The cast comes after the recycler lookup, so a missing recycler is reported before a wrong
      // root type would throw ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new TopStoriesFragmentBinding((SwipeRefreshLayout) rootView, recycler, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
