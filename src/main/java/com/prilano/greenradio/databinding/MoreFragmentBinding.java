/*
 * Wraps the more_fragment layout, whose root is a NestedScrollView. Its sixteen child views are
 * held as public final fields, among them a SwitchCompat notificationsToggle, a RecyclerView
 * recycler, a text size row and a set of ProximaNovaTextView section titles. inflate builds the
 * layout and passes its root to bind. bind looks each child up in a fixed order and returns a
 * binding only when all sixteen are found; otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class MoreFragmentBinding implements ViewBinding {
  /**
   * The NestedScrollView returned by getRoot; unlike the other fields it is not found by ID but
   * taken as the inflated root.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * info is the first view checked, so a layout lacking it fails before any other lookup runs.
   */
  @NonNull
  public final ProximaNovaTextView info;

  @NonNull
  public final LinearLayout moreFragmentMainLinearLayout;

  @NonNull
  public final SwitchCompat notificationsToggle;

  /**
   * NewsFragmentBinding also binds an ID named recycler, but there as an ArticleRecyclerView; each
   * binding looks the ID up only within its own root.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageView rogersLogo;

  @NonNull
  public final LinearLayout textSizeLayout;

  /**
   * Typed as TextView, so any TextView subclass in the layout satisfies the lookup.
   */
  @NonNull
  public final TextView textSizeSelectedTextview;

  @NonNull
  public final ProximaNovaTextView textSizeTitleTextView;

  @NonNull
  public final ProximaNovaTextView titleAboutUs;

  @NonNull
  public final ProximaNovaTextView titleAudio;

  @NonNull
  public final ProximaNovaTextView titleLatestTrafficReport;

  @NonNull
  public final ProximaNovaTextView titleNews;

  @NonNull
  public final ProximaNovaTextView titleSettings;

  @NonNull
  public final ProximaNovaTextView titleTraffic;

  @NonNull
  public final ProximaNovaTextView titleTrafficFeed;

  @NonNull
  public final ProximaNovaTextView titleVideo;

  /**
   * The constructor only stores references; bind makes sure every argument is non-null before
   * calling it.
   */
  private MoreFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull ProximaNovaTextView info, @NonNull LinearLayout moreFragmentMainLinearLayout,
      @NonNull SwitchCompat notificationsToggle, @NonNull RecyclerView recycler,
      @NonNull ImageView rogersLogo, @NonNull LinearLayout textSizeLayout,
      @NonNull TextView textSizeSelectedTextview, @NonNull ProximaNovaTextView textSizeTitleTextView,
      @NonNull ProximaNovaTextView titleAboutUs, @NonNull ProximaNovaTextView titleAudio,
      @NonNull ProximaNovaTextView titleLatestTrafficReport, @NonNull ProximaNovaTextView titleNews,
      @NonNull ProximaNovaTextView titleSettings, @NonNull ProximaNovaTextView titleTraffic,
      @NonNull ProximaNovaTextView titleTrafficFeed, @NonNull ProximaNovaTextView titleVideo) {
    this.rootView = rootView;
    this.info = info;
    this.moreFragmentMainLinearLayout = moreFragmentMainLinearLayout;
    this.notificationsToggle = notificationsToggle;
    this.recycler = recycler;
    this.rogersLogo = rogersLogo;
    this.textSizeLayout = textSizeLayout;
    this.textSizeSelectedTextview = textSizeSelectedTextview;
    this.textSizeTitleTextView = textSizeTitleTextView;
    this.titleAboutUs = titleAboutUs;
    this.titleAudio = titleAudio;
    this.titleLatestTrafficReport = titleLatestTrafficReport;
    this.titleNews = titleNews;
    this.titleSettings = titleSettings;
    this.titleTraffic = titleTraffic;
    this.titleTrafficFeed = titleTrafficFeed;
    this.titleVideo = titleVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the NestedScrollView root is returned for bind; parent only lends
    // layout parameters, and attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.more_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run from info through titleVideo; each sets id first, so a break leaves id
      // pointing at the view that was not found.
      id = R.id.info;
      ProximaNovaTextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.more_fragment_main_linear_layout;
      LinearLayout moreFragmentMainLinearLayout = rootView.findViewById(id);
      if (moreFragmentMainLinearLayout == null) {
        break missingId;
      }

      id = R.id.notificationsToggle;
      // findViewById is generic, so the cast to SwitchCompat happens here; a view of another type
      // with this ID throws ClassCastException instead of breaking out.
      SwitchCompat notificationsToggle = rootView.findViewById(id);
      if (notificationsToggle == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rogers_logo;
      ImageView rogersLogo = rootView.findViewById(id);
      if (rogersLogo == null) {
        break missingId;
      }

      id = R.id.text_size_layout;
      // textSizeLayout, textSizeSelectedTextview and textSizeTitleTextView are each found from the
      // root, not from one another, so their nesting in the layout does not affect the lookups.
      LinearLayout textSizeLayout = rootView.findViewById(id);
      if (textSizeLayout == null) {
        break missingId;
      }

      id = R.id.text_size_selected_textview;
      TextView textSizeSelectedTextview = rootView.findViewById(id);
      if (textSizeSelectedTextview == null) {
        break missingId;
      }

      id = R.id.text_size_title_textView;
      ProximaNovaTextView textSizeTitleTextView = rootView.findViewById(id);
      if (textSizeTitleTextView == null) {
        break missingId;
      }

      id = R.id.title_about_us;
      ProximaNovaTextView titleAboutUs = rootView.findViewById(id);
      if (titleAboutUs == null) {
        break missingId;
      }

      id = R.id.title_audio;
      ProximaNovaTextView titleAudio = rootView.findViewById(id);
      if (titleAudio == null) {
        break missingId;
      }

      id = R.id.title_latest_traffic_report;
      ProximaNovaTextView titleLatestTrafficReport = rootView.findViewById(id);
      if (titleLatestTrafficReport == null) {
        break missingId;
      }

      id = R.id.title_news;
      ProximaNovaTextView titleNews = rootView.findViewById(id);
      if (titleNews == null) {
        break missingId;
      }

      id = R.id.title_settings;
      ProximaNovaTextView titleSettings = rootView.findViewById(id);
      if (titleSettings == null) {
        break missingId;
      }

      id = R.id.title_traffic;
      ProximaNovaTextView titleTraffic = rootView.findViewById(id);
      if (titleTraffic == null) {
        break missingId;
      }

      id = R.id.title_traffic_feed;
      ProximaNovaTextView titleTrafficFeed = rootView.findViewById(id);
      if (titleTrafficFeed == null) {
        break missingId;
      }

      id = R.id.title_video;
      ProximaNovaTextView titleVideo = rootView.findViewById(id);
      if (titleVideo == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a NestedScrollView.
      return new MoreFragmentBinding((NestedScrollView) rootView, info, moreFragmentMainLinearLayout,
          notificationsToggle, recycler, rogersLogo, textSizeLayout, textSizeSelectedTextview,
          textSizeTitleTextView, titleAboutUs, titleAudio, titleLatestTrafficReport, titleNews,
          titleSettings, titleTraffic, titleTrafficFeed, titleVideo);
    }
    // getResourceName yields the full package:type/entry name, so a missing title_video gives a
    // message ending in id/title_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
