/*
 * Wraps the news_fragment layout, a SwipeRefreshLayout root that is also exposed as swipeRefresh
 * and holds an ArticleRecyclerView recycler. inflate builds the layout and passes its root to
 * bind, which needs only the recycler lookup to succeed.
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

public final class NewsFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ArticleRecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private NewsFragmentBinding(@NonNull SwipeRefreshLayout rootView,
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
  public static NewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the SwipeRefreshLayout root rather than parent because attachToRoot is false;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.news_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.recycler;
      // The generic findViewById casts to ArticleRecyclerView here, so a view of another type with
      // this ID throws ClassCastException rather than reaching the missing-ID path.
      ArticleRecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new NewsFragmentBinding((SwipeRefreshLayout) rootView, recycler, swipeRefresh);
    }
    // Only a missing recycler reaches here, so the message always ends in id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
