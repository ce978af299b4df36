/*
 * Gives typed, non-null references to the views of the application_activity layout, whose root
 * must be a CoordinatorLayout. Either inflate overload builds the layout and passes its root to
 * bind, which looks up each required child by ID in a fixed order inside a labeled block. The
 * first lookup that returns null breaks out of the block, and the method throws a
 * NullPointerException naming that ID, so a binding is only built when every field can be filled.
 * After that the instance just holds the root and these references and keeps no other state.
 */
package com.prilano.greenradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prilano.greenradio.R;
import com.prilano.greenradio.view.PlayerView;
import com.prilano.greenradio.view.ProximaNovaTextView;

public final class ApplicationActivityBinding implements ViewBinding {
  /**
   * The layout's root; getRoot returns it, and applicationActivity refers to the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ImageView appLogoBottom;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it is always the same object
   * as rootView.
   */
  @NonNull
  public final CoordinatorLayout applicationActivity;

  @NonNull
  public final TableRow bottomLiveStrip;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final ImageView breakingNewsClose;

  @NonNull
  public final ProximaNovaTextView breakingNewsText;

  @NonNull
  public final RelativeLayout breakingNewsView;

  @NonNull
  public final ImageView cityNewsLogo;

  @NonNull
  public final ImageView detailsBackIcon;

  @NonNull
  public final FrameLayout frameDetailLayout;

  @NonNull
  public final ImageView imageViewArrowRight;

  @NonNull
  public final ImageView imageViewLive;

  @NonNull
  public final LinearLayout layoutLive247;

  @NonNull
  public final ProximaNovaTextView listenLiveBottomHeadline;

  @NonNull
  public final ProximaNovaTextView listenLiveBottomText;

  @NonNull
  public final ImageView listenLiveIcon;

  @NonNull
  public final ProximaNovaTextView listenLiveText;

  @NonNull
  public final RelativeLayout mainFragment;

  @NonNull
  public final RelativeLayout mainFragmentContainer;

  @NonNull
  public final ImageView playerButton;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView playerViewClose;

  @NonNull
  public final ImageView playerViewStatus;

  @NonNull
  public final ProximaNovaTextView playerViewText;

  @NonNull
  public final ProximaNovaTextView screenNameText;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed as a plain TextView, unlike the other text fields, so any TextView or subclass with this
   * ID passes the lookup.
   */
  @NonNull
  public final TextView textViewLive247;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout weatherAd;

  @NonNull
  public final ImageView weatherChevronDown;

  /**
   * Declared as plain View, so bind accepts any view type under weatherOverlay.
   */
  @NonNull
  public final View weatherOverlay;

  @NonNull
  public final LinearLayout weatherStatusContainer;

  @NonNull
  public final ImageView weatherStatusIcon;

  @NonNull
  public final ProximaNovaTextView weatherStatusText;

  /**
   * Private, so bind is the only caller; it stores each reference as given and does no checks of
   * its own, relying on bind to have rejected missing views.
   */
  private ApplicationActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView appLogo,
      @NonNull ImageView appLogoBottom, @NonNull CoordinatorLayout applicationActivity,
      @NonNull TableRow bottomLiveStrip, @NonNull LinearLayout bottomToolbar,
      @NonNull ImageView breakingNewsClose, @NonNull ProximaNovaTextView breakingNewsText,
      @NonNull RelativeLayout breakingNewsView, @NonNull ImageView cityNewsLogo,
      @NonNull ImageView detailsBackIcon, @NonNull FrameLayout frameDetailLayout,
      @NonNull ImageView imageViewArrowRight, @NonNull ImageView imageViewLive,
      @NonNull LinearLayout layoutLive247, @NonNull ProximaNovaTextView listenLiveBottomHeadline,
      @NonNull ProximaNovaTextView listenLiveBottomText, @NonNull ImageView listenLiveIcon,
      @NonNull ProximaNovaTextView listenLiveText, @NonNull RelativeLayout mainFragment,
      @NonNull RelativeLayout mainFragmentContainer, @NonNull ImageView playerButton,
      @NonNull PlayerView playerView, @NonNull ImageView playerViewClose,
      @NonNull ImageView playerViewStatus, @NonNull ProximaNovaTextView playerViewText,
      @NonNull ProximaNovaTextView screenNameText, @NonNull TabLayout tabLayout,
      @NonNull TextView textViewLive247, @NonNull Toolbar toolbar, @NonNull FrameLayout weatherAd,
      @NonNull ImageView weatherChevronDown, @NonNull View weatherOverlay,
      @NonNull LinearLayout weatherStatusContainer, @NonNull ImageView weatherStatusIcon,
      @NonNull ProximaNovaTextView weatherStatusText) {
    // Arguments are matched by position, and many parameters share a type, so swapping two of them
    // in bind's call would still compile and bind the wrong views.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appLogo = appLogo;
    this.appLogoBottom = appLogoBottom;
    this.applicationActivity = applicationActivity;
    this.bottomLiveStrip = bottomLiveStrip;
    this.bottomToolbar = bottomToolbar;
    this.breakingNewsClose = breakingNewsClose;
    this.breakingNewsText = breakingNewsText;
    this.breakingNewsView = breakingNewsView;
    this.cityNewsLogo = cityNewsLogo;
    this.detailsBackIcon = detailsBackIcon;
    this.frameDetailLayout = frameDetailLayout;
    this.imageViewArrowRight = imageViewArrowRight;
    this.imageViewLive = imageViewLive;
    this.layoutLive247 = layoutLive247;
    this.listenLiveBottomHeadline = listenLiveBottomHeadline;
    this.listenLiveBottomText = listenLiveBottomText;
    this.listenLiveIcon = listenLiveIcon;
    this.listenLiveText = listenLiveText;
    this.mainFragment = mainFragment;
    this.mainFragmentContainer = mainFragmentContainer;
    this.playerButton = playerButton;
    this.playerView = playerView;
    this.playerViewClose = playerViewClose;
    this.playerViewStatus = playerViewStatus;
    this.playerViewText = playerViewText;
    this.screenNameText = screenNameText;
    this.tabLayout = tabLayout;
    this.textViewLive247 = textViewLive247;
    this.toolbar = toolbar;
    this.weatherAd = weatherAd;
    this.weatherChevronDown = weatherChevronDown;
    this.weatherOverlay = weatherOverlay;
    this.weatherStatusContainer = weatherStatusContainer;
    this.weatherStatusIcon = weatherStatusIcon;
    this.weatherStatusText = weatherStatusText;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching, so the root's layout_
   * attributes are dropped and the caller gets an unattached view.
   */
  @NonNull
  public static ApplicationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplicationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent, when given, only supplies layout
    // parameters for the root. Attaching happens through addView next, so root stays the layout's
    // own root instead of becoming the parent.
    View root = inflater.inflate(R.layout.application_activity, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups search only root and its descendants, so views elsewhere in the parent are never
    // matched.
    return bind(root);
  }

  @NonNull
  public static ApplicationActivityBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a failed lookup it still holds that ID for the
    // error message below the block.
    int id;
    // Any break out of this labeled block skips the return and falls through to the throw, so the
    // first missing view in lookup order is the one reported; for example, if app_logo is missing,
    // app_bar_layout has already been found and id is R.id.app_logo when the exception is built.
    missingId: {
      id = R.id.app_bar_layout;
      // findViewById's result is cast to the declared type on assignment, so a view with this ID
      // but another type throws ClassCastException instead of breaking out.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_logo;
      ImageView appLogo = rootView.findViewById(id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.app_logo_bottom;
      ImageView appLogoBottom = rootView.findViewById(id);
      if (appLogoBottom == null) {
        break missingId;
      }

      // The root itself fills the applicationActivity field; this cast throws ClassCastException
      // if the inflated root is not a CoordinatorLayout, and only after the first three lookups
      // have succeeded.
      CoordinatorLayout applicationActivity = (CoordinatorLayout) rootView;

      id = R.id.bottom_live_strip;
      TableRow bottomLiveStrip = rootView.findViewById(id);
      if (bottomLiveStrip == null) {
        break missingId;
      }

      // IDs mix naming styles, bottomToolbar here and bottom_live_strip above; each lookup must
      // use the ID exactly as it is declared in the layout.
      id = R.id.bottomToolbar;
      LinearLayout bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.breakingNewsClose;
      ImageView breakingNewsClose = rootView.findViewById(id);
      if (breakingNewsClose == null) {
        break missingId;
      }

      id = R.id.breakingNewsText;
      ProximaNovaTextView breakingNewsText = rootView.findViewById(id);
      if (breakingNewsText == null) {
        break missingId;
      }

      id = R.id.breakingNewsView;
      RelativeLayout breakingNewsView = rootView.findViewById(id);
      if (breakingNewsView == null) {
        break missingId;
      }

      id = R.id.cityNewsLogo;
      ImageView cityNewsLogo = rootView.findViewById(id);
      if (cityNewsLogo == null) {
        break missingId;
      }

      id = R.id.details_back_icon;
      ImageView detailsBackIcon = rootView.findViewById(id);
      if (detailsBackIcon == null) {
        break missingId;
      }

      id = R.id.frame_detail_layout;
      FrameLayout frameDetailLayout = rootView.findViewById(id);
      if (frameDetailLayout == null) {
        break missingId;
      }

      id = R.id.image_view_arrow_right;
      ImageView imageViewArrowRight = rootView.findViewById(id);
      if (imageViewArrowRight == null) {
        break missingId;
      }

      id = R.id.image_view_live;
      ImageView imageViewLive = rootView.findViewById(id);
      if (imageViewLive == null) {
        break missingId;
      }

      id = R.id.layout_live_247;
      LinearLayout layoutLive247 = rootView.findViewById(id);
      if (layoutLive247 == null) {
        break missingId;
      }

      id = R.id.listen_live_bottom_headline;
      ProximaNovaTextView listenLiveBottomHeadline = rootView.findViewById(id);
      if (listenLiveBottomHeadline == null) {
        break missingId;
      }

      id = R.id.listen_live_bottom_text;
      ProximaNovaTextView listenLiveBottomText = rootView.findViewById(id);
      if (listenLiveBottomText == null) {
        break missingId;
      }

      id = R.id.listenLiveIcon;
      ImageView listenLiveIcon = rootView.findViewById(id);
      if (listenLiveIcon == null) {
        break missingId;
      }

      id = R.id.listenLiveText;
      ProximaNovaTextView listenLiveText = rootView.findViewById(id);
      if (listenLiveText == null) {
        break missingId;
      }

      id = R.id.mainFragment;
      RelativeLayout mainFragment = rootView.findViewById(id);
      if (mainFragment == null) {
        break missingId;
      }

      id = R.id.mainFragmentContainer;
      RelativeLayout mainFragmentContainer = rootView.findViewById(id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      id = R.id.player_button;
      ImageView playerButton = rootView.findViewById(id);
      if (playerButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playerViewClose;
      ImageView playerViewClose = rootView.findViewById(id);
      if (playerViewClose == null) {
        break missingId;
      }

      id = R.id.playerViewStatus;
      ImageView playerViewStatus = rootView.findViewById(id);
      if (playerViewStatus == null) {
        break missingId;
      }

      id = R.id.playerViewText;
      ProximaNovaTextView playerViewText = rootView.findViewById(id);
      if (playerViewText == null) {
        break missingId;
      }

      id = R.id.screen_name_text;
      ProximaNovaTextView screenNameText = rootView.findViewById(id);
      if (screenNameText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text_view_live_247;
      TextView textViewLive247 = rootView.findViewById(id);
      if (textViewLive247 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weatherAd;
      FrameLayout weatherAd = rootView.findViewById(id);
      if (weatherAd == null) {
        break missingId;
      }

      id = R.id.weatherChevronDown;
      ImageView weatherChevronDown = rootView.findViewById(id);
      if (weatherChevronDown == null) {
        break missingId;
      }

      id = R.id.weatherOverlay;
      // Looked up as a plain View, so only its presence is checked, not its type.
      View weatherOverlay = rootView.findViewById(id);
      if (weatherOverlay == null) {
        break missingId;
      }

      id = R.id.weatherStatusContainer;
      LinearLayout weatherStatusContainer = rootView.findViewById(id);
      if (weatherStatusContainer == null) {
        break missingId;
      }

      id = R.id.weatherStatusIcon;
      ImageView weatherStatusIcon = rootView.findViewById(id);
      if (weatherStatusIcon == null) {
        break missingId;
      }

      // Last required lookup; binding a further view means adding a lookup, a field and a
      // constructor argument, keeping bind's call in the constructor's parameter order.
      id = R.id.weatherStatusText;
      ProximaNovaTextView weatherStatusText = rootView.findViewById(id);
      if (weatherStatusText == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast again for the
      // rootView field, and the same object is also passed as applicationActivity.
      return new ApplicationActivityBinding((CoordinatorLayout) rootView, appBarLayout, appLogo,
          appLogoBottom, applicationActivity, bottomLiveStrip, bottomToolbar, breakingNewsClose,
          breakingNewsText, breakingNewsView, cityNewsLogo, detailsBackIcon, frameDetailLayout,
          imageViewArrowRight, imageViewLive, layoutLive247, listenLiveBottomHeadline,
          listenLiveBottomText, listenLiveIcon, listenLiveText, mainFragment, mainFragmentContainer,
          playerButton, playerView, playerViewClose, playerViewStatus, playerViewText, screenNameText,
          tabLayout, textViewLive247, toolbar, weatherAd, weatherChevronDown, weatherOverlay,
          weatherStatusContainer, weatherStatusIcon, weatherStatusText);
    }
    // The ID left in id becomes its full resource name, package, type and entry, for the message;
    // the exception is a NullPointerException although nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
