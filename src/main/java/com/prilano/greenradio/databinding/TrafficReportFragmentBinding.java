/*
 * Binds the traffic_report_fragment layout under a RelativeLayout root. It holds an audio section
 * with a play control, a progress bar and a report icon, two ad containers, a title, an
 * update-time label and a RecyclerView feed. The inflate overloads load the layout and delegate to
 * bind, which resolves the children by id in declaration order and builds the binding only when
 * every lookup succeeds. The root is exposed twice: through getRoot and through
 * trafficReportFragment.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prilano.greenradio.R;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class TrafficReportFragmentBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; the same instance is also stored in trafficReportFragment.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout audio;

  @NonNull
  public final ImageView audioControl;

  @NonNull
  public final ProgressBar audioProgressBar;

  @NonNull
  public final ImageView audioReport;

  @NonNull
  public final FrameLayout bannerAdViewContainer;

  @NonNull
  public final FrameLayout iconAdViewContainer;

  @NonNull
  public final RelativeLayout playSection;

  @NonNull
  public final ProximaNovaTextView titleLatestTrafficReport;

  /**
   * Not a child of the root: bind stores the root view itself here, so changes made through this
   * field apply to the whole screen.
   */
  @NonNull
  public final RelativeLayout trafficReportFragment;

  /**
   * RecyclerView for the feed list. Only the view is bound here; its adapter and layout manager
   * must be set by the caller before it shows anything.
   */
  @NonNull
  public final RecyclerView twitterFeed;

  @NonNull
  public final ProximaNovaTextView updateTime;

  private TrafficReportFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout audio, @NonNull ImageView audioControl,
      @NonNull ProgressBar audioProgressBar, @NonNull ImageView audioReport,
      @NonNull FrameLayout bannerAdViewContainer, @NonNull FrameLayout iconAdViewContainer,
      @NonNull RelativeLayout playSection,
      @NonNull ProximaNovaTextView titleLatestTrafficReport,
      @NonNull RelativeLayout trafficReportFragment, @NonNull RecyclerView twitterFeed,
      @NonNull ProximaNovaTextView updateTime) {
    this.rootView = rootView;
    this.audio = audio;
    this.audioControl = audioControl;
    this.audioProgressBar = audioProgressBar;
    this.audioReport = audioReport;
    this.bannerAdViewContainer = bannerAdViewContainer;
    this.iconAdViewContainer = iconAdViewContainer;
    this.playSection = playSection;
    this.titleLatestTrafficReport = titleLatestTrafficReport;
    this.trafficReportFragment = trafficReportFragment;
    this.twitterFeed = twitterFeed;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller adds the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the layout root, not the parent. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.traffic_report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficReportFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still holding the failed id. For example, a missing
    // audio_report leaves id at R.id.audio_report, and the throw below names it.
    missingId: {
      id = R.id.audio;
      FrameLayout audio = rootView.findViewById(id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.audio_control;
      ImageView audioControl = rootView.findViewById(id);
      if (audioControl == null) {
        break missingId;
      }

      id = R.id.audio_progress_bar;
      ProgressBar audioProgressBar = rootView.findViewById(id);
      if (audioProgressBar == null) {
        break missingId;
      }

      id = R.id.audio_report;
      ImageView audioReport = rootView.findViewById(id);
      if (audioReport == null) {
        break missingId;
      }

      id = R.id.banner_ad_view_container;
      FrameLayout bannerAdViewContainer = rootView.findViewById(id);
      if (bannerAdViewContainer == null) {
        break missingId;
      }

      id = R.id.icon_ad_view_container;
      FrameLayout iconAdViewContainer = rootView.findViewById(id);
      if (iconAdViewContainer == null) {
        break missingId;
      }

      id = R.id.play_section;
      RelativeLayout playSection = rootView.findViewById(id);
      if (playSection == null) {
        break missingId;
      }

      id = R.id.title_latest_traffic_report;
      ProximaNovaTextView titleLatestTrafficReport = rootView.findViewById(id);
      if (titleLatestTrafficReport == null) {
        break missingId;
      }

      // Taken from rootView by cast rather than by lookup, so it cannot be missing. id keeps its
      // previous value here. A root that is not a RelativeLayout throws ClassCastException at this
      // step, before twitter_feed and update_time are searched.
      RelativeLayout trafficReportFragment = (RelativeLayout) rootView;

      id = R.id.twitter_feed;
      RecyclerView twitterFeed = rootView.findViewById(id);
      if (twitterFeed == null) {
        break missingId;
      }

      id = R.id.update_time;
      ProximaNovaTextView updateTime = rootView.findViewById(id);
      if (updateTime == null) {
        break missingId;
      }

      // The cast repeats the one above, so it always succeeds by this point.
      return new TrafficReportFragmentBinding((RelativeLayout) rootView, audio, audioControl,
          audioProgressBar, audioReport, bannerAdViewContainer, iconAdViewContainer, playSection,
          titleLatestTrafficReport, trafficReportFragment, twitterFeed, updateTime);
    }
    // Reached only through a break. The name is resolved with the root's resources, so the message
    // names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
