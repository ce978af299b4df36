/*
 * Binds the tweet_layout row: a RelativeLayout root holding a description text, an icon and an
 * update-time text. inflate loads the layout and hands its root to bind, which looks up the three
 * views and stops at the first one absent.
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

public final class TweetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final ImageView tweetIcon;

  @NonNull
  public final ProximaNovaTextView updateTime;

  private TweetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProximaNovaTextView description, @NonNull ImageView tweetIcon,
      @NonNull ProximaNovaTextView updateTime) {
    this.rootView = rootView;
    this.description = description;
    this.tweetIcon = tweetIcon;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TweetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is returned detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TweetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the row's root. When attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.tweet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TweetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order description, tweetIcon, updateTime. If both of the last two are
    // missing, only tweetIcon is reported.
    missingId: {
      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tweetIcon;
      ImageView tweetIcon = rootView.findViewById(id);
      if (tweetIcon == null) {
        break missingId;
      }

      id = R.id.updateTime;
      ProximaNovaTextView updateTime = rootView.findViewById(id);
      if (updateTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new TweetLayoutBinding((RelativeLayout) rootView, description, tweetIcon, updateTime);
    }
    // Builds the message from the id left by the failed lookup, in "package:id/name" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
