/*
 * Holds typed references to the views of the breaking_news_fragment layout so callers can reach
 * them without repeated lookups. Either inflate overload creates the layout and passes its root to
 * bind, which finds each child by id in a fixed order and only then calls the private constructor.
 * bind can also be called on a view tree that was inflated elsewhere. A missing view stops binding
 * with a NullPointerException naming its id, so no partly filled instance is returned.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;

public final class BreakingNewsFragmentBinding implements ViewBinding {
  /**
   * Top view of the layout. It is the same object as rootLayout, because bind fills both from the
   * one root view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RelativeLayout breakingNewsHeader;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TextView listenLiveLinkTextView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView textResizeIcon;

  @NonNull
  public final LinearLayout textRootLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private BreakingNewsFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull RelativeLayout breakingNewsHeader, @NonNull TextView contentTextView,
      @NonNull TextView headerTextView, @NonNull TextView listenLiveLinkTextView,
      @NonNull LinearLayout rootLayout, @NonNull ScrollView scrollView,
      @NonNull ImageView textResizeIcon, @NonNull LinearLayout textRootLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.breakingNewsHeader = breakingNewsHeader;
    this.contentTextView = contentTextView;
    this.headerTextView = headerTextView;
    this.listenLiveLinkTextView = listenLiveLinkTextView;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.textResizeIcon = textResizeIcon;
    this.textRootLayout = textRootLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so layout parameters set on the root in the layout file
   * are not resolved against any container.
   */
  @NonNull
  public static BreakingNewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreakingNewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching is
    // left to the next step, so the root is added exactly once.
    View root = inflater.inflate(R.layout.breaking_news_fragment, parent, false);
    // If attachToParent is true and parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout that holds these ids, and findViewById also
   * matches the root itself. The first id not found, in the order below, is the one reported: if
   * both scrollView and titleTextView are absent, the message names scrollView.
   */
  @NonNull
  public static BreakingNewsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backIcon;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.breakingNewsHeader;
      RelativeLayout breakingNewsHeader = rootView.findViewById(id);
      if (breakingNewsHeader == null) {
        break missingId;
      }

      id = R.id.contentTextView;
      TextView contentTextView = rootView.findViewById(id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = rootView.findViewById(id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.listenLiveLinkTextView;
      TextView listenLiveLinkTextView = rootView.findViewById(id);
      if (listenLiveLinkTextView == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, so it has no missing-id check. A root of another
      // type fails here with a ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textResizeIcon;
      ImageView textResizeIcon = rootView.findViewById(id);
      if (textResizeIcon == null) {
        break missingId;
      }

      id = R.id.textRootLayout;
      LinearLayout textRootLayout = rootView.findViewById(id);
      if (textRootLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new BreakingNewsFragmentBinding((LinearLayout) rootView, backIcon, breakingNewsHeader,
          contentTextView, headerTextView, listenLiveLinkTextView, rootLayout, scrollView,
          textResizeIcon, textRootLayout, titleTextView);
    }
    // id still holds the id assigned just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
