/*
 * Gives typed references to the views of the article layout, whose root must be an Article view.
 * inflate builds the layout and passes its root to bind, which finds the eleven children by ID
 * inside a labeled block and throws a NullPointerException naming the first ID that is missing.
 * The binding is built only when all of them are found.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.prilano.greenradio.R;
import com.prilano.greenradio.view.Article;
import com.prilano.greenradio.view.AspectRatioImageView;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class ArticleBinding implements ViewBinding {
  /**
   * The layout's root as the app's Article view type; bind casts to it, so any other root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final Article rootView;

  @NonNull
  public final ProximaNovaTextView caption;

  @NonNull
  public final ProximaNovaTextView credit;

  @NonNull
  public final ProximaNovaTextView description;

  @NonNull
  public final LinearLayout related;

  @NonNull
  public final FrameLayout relatedArticleContainer;

  @NonNull
  public final ProximaNovaTextView relatedTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AspectRatioImageView thumbnail;

  @NonNull
  public final ProximaNovaTextView title;

  @NonNull
  public final FrameLayout video;

  @NonNull
  public final NetworkImageView videoThumbnail;

  /**
   * Takes views by position; several arguments share ProximaNovaTextView or FrameLayout, so bind's
   * call must list them in exactly this order.
   */
  private ArticleBinding(@NonNull Article rootView, @NonNull ProximaNovaTextView caption,
      @NonNull ProximaNovaTextView credit, @NonNull ProximaNovaTextView description,
      @NonNull LinearLayout related, @NonNull FrameLayout relatedArticleContainer,
      @NonNull ProximaNovaTextView relatedTitle, @NonNull ScrollView scrollView,
      @NonNull AspectRatioImageView thumbnail, @NonNull ProximaNovaTextView title,
      @NonNull FrameLayout video, @NonNull NetworkImageView videoThumbnail) {
    this.rootView = rootView;
    this.caption = caption;
    this.credit = credit;
    this.description = description;
    this.related = related;
    this.relatedArticleContainer = relatedArticleContainer;
    this.relatedTitle = relatedTitle;
    this.scrollView = scrollView;
    this.thumbnail = thumbnail;
    this.title = title;
    this.video = video;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public Article getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are dropped and the caller gets an
   * unattached view.
   */
  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation, so root is always the layout's own root; parent, if any,
    // only supplies layout parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so the code after the block can name it when a lookup fails.
    int id;
    missingId: {
      // Lookups run in this order; if caption is found but credit is not, the break leaves id at
      // R.id.credit and the exception names credit.
      id = R.id.caption;
      ProximaNovaTextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.credit;
      ProximaNovaTextView credit = rootView.findViewById(id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.description;
      ProximaNovaTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.related;
      LinearLayout related = rootView.findViewById(id);
      if (related == null) {
        break missingId;
      }

      id = R.id.relatedArticleContainer;
      FrameLayout relatedArticleContainer = rootView.findViewById(id);
      if (relatedArticleContainer == null) {
        break missingId;
      }

      id = R.id.relatedTitle;
      ProximaNovaTextView relatedTitle = rootView.findViewById(id);
      if (relatedTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      AspectRatioImageView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      ProximaNovaTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.video;
      FrameLayout video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      NetworkImageView videoThumbnail = rootView.findViewById(id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast to Article is the last check and
      // throws ClassCastException for any other root type.
      return new ArticleBinding((Article) rootView, caption, credit, description, related,
          relatedArticleContainer, relatedTitle, scrollView, thumbnail, title, video, videoThumbnail);
    }
    // Converts the failing ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
