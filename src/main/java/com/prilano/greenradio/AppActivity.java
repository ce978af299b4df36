/*
 * Runs the station app's main screen. It builds the shell around the content: a toolbar with news
 * tabs, a bottom navigation bar, a breaking-news banner, a weather strip, a live-radio dock and a
 * 24/7 live-video banner. It routes user actions to fragments, to a bound AudioService and to a
 * separate video player activity. Subclasses supply the station type, audio service class, logo
 * and description URL, and the type decides which bottom items onCreate adds. Store results arrive
 * through EventBus: the config load drives the update check, ad zone, weather fragment and a
 * repeating live-radio poll, the news load builds the category tabs, and breaking-news events
 * drive the banner. Audio service callbacks are re-posted as the nested event classes and also
 * update the live button. On API 30 and above, a play or video action with missing permissions is
 * stored and replayed by the permission launcher once all permissions are granted.
 */
package com.prilano.greenradio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.adobe.mobile.Config;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.comscore.Analytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prilano.advertising.AdvertisingManager;
import com.prilano.advertising.config.Environment;
import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.analytics.SiteCatalyst1;
import com.prilano.greenradio.controller.BackPressedListener;
import com.prilano.greenradio.controller.BreakingNewsFragment;
import com.prilano.greenradio.controller.HelpFragment;
import com.prilano.greenradio.controller.MoreFragment;
import com.prilano.greenradio.controller.NewsDetailsFragment;
import com.prilano.greenradio.controller.NewsFragment;
import com.prilano.greenradio.controller.OnAudioClickListener;
import com.prilano.greenradio.controller.OnDemandAudioFragment;
import com.prilano.greenradio.controller.OnDemandShowFragment;
import com.prilano.greenradio.controller.PreloaderFragment;
import com.prilano.greenradio.controller.TextSizeChangeListener;
import com.prilano.greenradio.controller.TextSizeListDialogFragment;
import com.prilano.greenradio.controller.TopStoriesFragment;
import com.prilano.greenradio.controller.TopStoriesItemFragment;
import com.prilano.greenradio.controller.TrafficReportFragment;
import com.prilano.greenradio.controller.VideoPlayer;
import com.prilano.greenradio.controller.WeatherFragment;
import com.prilano.greenradio.controller.WebViewFragment;
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule;
import com.prilano.greenradio.data.model.livestream.Livestream247;
import com.prilano.greenradio.data.model.livestream.OtherLivestream;
import com.prilano.greenradio.data.model.video.VideoData;
import com.prilano.greenradio.data.model.video.VideoPost;
import com.prilano.greenradio.model.business.AudioService;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.model.data.AudioInfo;
import com.prilano.greenradio.model.data.AudioModel;
import com.prilano.greenradio.model.data.AudioStore;
import com.prilano.greenradio.model.data.CityLiveVideoPlaylistStore;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.greenradio.model.data.CurrentTemperatureStore;
import com.prilano.greenradio.model.data.MenuModel;
import com.prilano.greenradio.model.data.NewsStore;
import com.prilano.greenradio.model.data.TopStoriesStore;
import com.prilano.greenradio.util.BitmapCache;
import com.prilano.greenradio.util.ComScoreUtils;
import com.prilano.greenradio.util.CommonUtility;
import com.prilano.greenradio.util.Data;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.util.EasyDialog;
import com.prilano.greenradio.util.Messages;
import com.prilano.greenradio.util.RPD_REQUEST;
import com.prilano.greenradio.util.ResourceData;
import com.prilano.greenradio.util.SubmitFormFragment;
import com.prilano.greenradio.view.PlayerView;
import com.prilano.greenradio.view.ProximaNovaTextView;
import com.prilano.greenradio.view.video.VideoFragment;
import com.prilano.greenradio.view.video.VideoModuleViewMoreFragment;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Devices;
import com.prilano.library.intent.Intents;
import com.prilano.library.util.Logs;
import com.prilano.library.util.NetworkChangeReceiver;
import com.prilano.library.util.Networks;
import com.prilano.library.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import java9.util.Optional;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Main activity for the general
 */
public abstract class AppActivity extends AppCompatActivity implements ServiceConnection, AudioService.Listener,
        FragmentManager.OnBackStackChangedListener, TextSizeListDialogFragment.OnTextSizeSelectedListener,
        PlayerView.PlayerViewListener, Response.ErrorListener, Response.Listener<JSONObject>,
        VideoFragment.ItemClickListener, VideoModuleViewMoreFragment.ItemClickListener, OnAudioClickListener {
    public static final String ARTICLE_TEXT_ZOOM_KEY = "articleTextZoom";
    /**
     * Query-parameter names that openDeepLink reads from its parsed map; the first three fill the
     * breaking-news screen that opens when the link carries no target URL.
     */
    private static final String DEEP_LINK_BREAKING_DEFAULT_KEY = "breakingNewsDefaultText";
    private static final String DEEP_LINK_BREAKING_TITLE_KEY = "breakingNewsTitleText";
    private static final String DEEP_LINK_BREAKING_MESSAGE_KEY = "breakingNewsMessageText";
    /**
     * Its value goes through Boolean.valueOf, so only "true" in any letter case opens the target
     * as a native article; anything else, or a missing value, opens it as a web page.
     */
    private static final String DEEP_LINK_IS_NATIVE_KEY = "isNative";
    /**
     * Map key under which openDeepLink stores the decoded target URL. It is the same text as
     * DEEP_LINK, so a query parameter named "deeplink" overwrites the decoded URL, because query
     * values are put into the map afterwards.
     */
    private static final String DEEP_LINK_URL_KEY = "deeplink";
    /**
     * Debug name
     */
    public static final String NAME = AppActivity.class.getSimpleName();
    /**
     * Preference keys that addHelpFragment uses for two things: choosing the help page, and
     * remembering that the page has already been shown once.
     */
    private static final String HELP_FRAGMENT_POST_KEY = "helpFragmentPostKey";
    private static final String HELP_FRAGMENT_LANDING_KEY = "helpFragmentLandingKey";
    private static final String INTERSTITIAL_AD_KEY = "interstitialAdKey";
    /**
     * Argument keys for the WebViewFragment bundles built by the banner click handler and by the
     * deep-link web path.
     */
    private static final String AUTHORITY_KEY = "authority";
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    /**
     * One string with three uses: the intent type that marks a deep-link intent, the extra that
     * holds the link text, and the "deeplink=" marker that getUrl searches for.
     */
    public static final String DEEP_LINK = "deeplink";
    /**
     * Request code used for audio activities requiring results in {@link #onActivityResult(int, int, Intent)}
     */
    public static final int REQUEST_AUDIO_CODE = 101;

    /**
     * Banner link targets that isValidBnaUrl rejects by exact string match; a banner whose link
     * equals any of these does nothing when tapped.
     */
    private static String[] INVALID_URLS = {"http://www.station1.example", "http://www.station2.example", "http://www.station3.example", "http://www.station4.example", "http://www.station5.example",
            "http://www.station6.example", "http://www.station7.example",
    };

    /**
     * Data fragment
     */
    private Data mData;
    /**
     * Message fragment
     */
    private Messages mMessages;
    /**
     * Preloader fragment to be displayed while downloading from the Web
     */
    private PreloaderFragment mPreloaderFragment;

    /**
     * Created in onCreate and shared through getRequestQueue; the live-radio details poll uses it.
     * onDestroy stops it, clears its cache and nulls it.
     */
    private RequestQueue mRequestQueue;

    /**
     * Built in onCreate on top of mRequestQueue with the arguments 300 and false; destroyed and
     * nulled in onDestroy.
     */
    private BitmapCache mBitmapCache;

    /**
     * Current back-pressed-aware fragment
     */
    private BackPressedListener mCurrentBackPressedListenerFragment;

    /**
     * Tablet flag
     */
    private boolean mIsTablet;

    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy. The play button,
     * audio clicks and video clicks all require it in addition to the permissions.
     * startAndBindAudioService skips startService while it is set.
     */
    private boolean isServiceConnected;

    /**
     * Threshold in dips for the shorter screen side. At 550 or more onCreate treats the device as
     * a tablet; below it, onCreate locks portrait. E.g. a 411x891 dip phone uses 411, which is
     * below 550, so it is locked to portrait.
     */
    private final int SMALL_TABLET_DIMENSION = 550;

    /**
     * Start/stop flag
     */
    private boolean mIsStarted;
    /**
     * Current state of the activity. Set to non-null in {@link #onCreate(Bundle)} and back to null in {@link #onStart()}
     */
    private Bundle mSavedInstanceState;

    private ViewGroup mRootView;

    /**
     * Application activity toolbar
     */
    private Toolbar mToolbar;

    /**
     * Scrollable category tabs, filled once from the menu config in the NewsStore load handler.
     * They are visible only while the News bottom item is active; every other item hides them.
     */
    private TabLayout mTabLayout;

    /**
     * Appbar used for scroll controlling
     */
    private AppBarLayout mAppBarLayout;

    /**
     * Application activity bottom drawable across there app
     */
    private ImageView mAppLogoBottom;

    /**
     * Bottom toolbar
     */
    private ViewGroup mBottomToolbar;

    /**
     * Traffic, Audio, More
     **/
    private TextView mCurrentlySelectedTextView, news, audioReports, video, traffic, more, mScreenNameText;

    /**
     * Banner whose visibility several methods recompute from mIsBreakNewsDismissed and the label
     * of the selected bottom item.
     */
    private RelativeLayout mBreakingNewsView;

    private TextView mWeatherStatusText;

    /**
     * closeButton is shown by the More branch of showHomeScreen and by the package-specific
     * local-news path. setBottomToolbarSelected hides it again on every bottom-item switch.
     */
    private ImageView mWeatherStatusIcon, closeButton, appLogo;

    private ImageView mWeatherChevronDown;

    private ImageView mListenLiveIcon;

    /**
     * Dock player for on-demand audio. The audio callbacks update it only while it is visible, and
     * onAudioServiceAudioComplete hides it.
     */
    private PlayerView mPlayerView;

    /**
     * Listen hint
     */
    private TextView mListenLiveBottomHeadline;

    /**
     * Listen hint
     */
    private TextView mListenLiveBottomText;

    /**
     * Play button
     */
    private ImageView mPlayerButton;

    /**
     * Title of the live audio stream
     */
    private String mAudioText;

    /**
     * Audio position to store when going through the run time permission flow
     */
    private int mAudioPosition;

    /**
     * Audio model to store when going through the run time permission flow
     */
    private Object mModel;

    /**
     * Listen live url
     */
    private String mListenLiveUrl;

    /**
     * Weather status container
     */
    private LinearLayout weatherStatusContainer;

    /**
     * Listen live url name details
     */
    private String mListenLiveUrlNameDetails;
    /**
     * ConfigWeather json url; production by default
     */
    private String mConfigJsonUrl;

    /**
     * Service class for audio playback choice; must extend {@link AudioService}
     */
    private Class<? extends AudioService> mAudioServiceClass;

    /**
     * Whether service is bound
     */
    private boolean isBound;

    /**
     * Current activity instance
     */
    public static AppActivity activity;

    /**
     * Out preloader, what else
     */
    private View mPreloader;

    /**
     * Handler on the main looper, handed to the audio service when it connects. A message with
     * what 0 clears liveAudioPlaying and one with what 1 sets it, so the service can report the
     * live state back to the button logic.
     */
    private Handler uiHandler;

    /**
     * Set when the config reports a newer version. From then on, onResume shows the update prompt
     * again every time the activity returns to the foreground.
     */
    private boolean needUpdate = false;

    /**
     * mIsBreakNewsDismissed starts true, so no banner shows until a breaking-news event arrives.
     * isPlayerViewPresent records that the dock was visible before disableDockPlayer hid it.
     * liveAudioPlaying tracks the live radio stream only, not on-demand items.
     */
    private boolean mIsBreakNewsDismissed = true, isPlayerViewPresent = false, liveAudioPlaying = false;


    /**
     * Most uses here null-check it. The play-button and audio-click paths instead rely on
     * isServiceConnected being true; onDestroy stops the service, clears its listener and drops
     * the reference.
     */
    protected AudioService audioService;

    /**
     * The variable is used to store whether user dismissed breaking news banner
     * in current session
     */
    private boolean mPreNewsDismiss;

    /**
     * Holds the zone of ad to be shown
     */
    private String mAdZone;

    /**
     * Title of the last selected news tab, set by tabSelectedListener. getArticleSubsection and
     * getArticleSubsectionAdZone derive their values from it; it is null until the first tab is
     * selected.
     */
    private String selectedTabName;

    /**
     * News menu entries taken from the config, with a synthetic "Top Stories" entry at index 0.
     * The NewsStore handler builds tabs only while this list is empty, so the tabs are built once
     * per activity instance.
     */
    private ArrayList<MenuModel> tabEntries = new ArrayList<>();

    /**
     * Empty Video Id
     */
    private String mEmptyVideoId;

    /**
     * Last value from the temperature store event; updateWeather(int) displays it. It is 0 until
     * the first event arrives.
     */
    private int currentTemperature;

    // Deep Linking Fields
    private boolean mIsDeepLinked;

    /**
     * Last deep-link URL that was opened in a WebViewFragment.
     */
    private String deepLink;

    /**
     * Set when openDeepLink's delayed task runs. The next onBackPressed makes the app bar visible
     * once and clears the flag.
     */
    private boolean deepLinkCheck = false;

    private SiteCatalyst1 siteCatalyst;

    public AppActivityViewModel appActivityViewModel;

    /**
     * Recreated on every error-free config load that does not end in an update prompt.
     * onItemSelected reads its start, end and zone maps for ArticleModel videos, so those clicks
     * need such a load to have happened first.
     */
    private CityLiveVideoPlaylistStore liveVideoPlaylistStore;

    private TrafficReportFragment mTrafficReportFragment;

    /**
     * Added to the weather overlay during a config load only if no fragment with its tag is
     * already attached.
     */
    private WeatherFragment weatherFragment;

    /**
     * Menu entry stored under the key "news_local" or "local". The package-specific close button
     * reopens its category, ad zone and video ad zone in a NewsFragment.
     */
    private MenuModel mLocalNewsMenuItem;

    /**
     * Ad delivered by the view model for "videopreroll". Its JSON text and ad unit id go into
     * video player launches; while it is null, requestAudioPlay plays live audio without a
     * preroll.
     */
    private Ad videoPrerollAd;
    /**
     * Container of the 24/7 live-video banner; the view-model observer in onCreate shows or hides
     * it and sets its click handler.
     */
    private View mLayoutLive247;
    /**
     * Which action the permission launcher replays after a full grant: the live-audio button, an
     * audio item, or a video item.
     */
    private RPD_REQUEST launchRequest;
    /**
     * Reset to false in onCreate and set from the preroll activity result. Once true, later
     * live-audio plays skip the preroll for the rest of this activity instance.
     */
    private boolean mIsPrerollComplete;

    // Resumes the pending request once all runtime permissions are granted
    ActivityResultLauncher<String[]> requestRuntimePermissionDialog = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        // containsValue(false) is true when any permission was denied, so the stored action is
        // replayed only when every requested permission was granted. The service is started and
        // bound before the replay.
        if (!result.containsValue(false)) {
            startAndBindAudioService();
            // Replays the stored action. Live audio clicks the play button again; audio and video
            // items reuse the position and model saved before the launch.
            if (launchRequest.equals(RPD_REQUEST.LIVE_AUDIO)) {
                mPlayerButton.performClick();
            } else if (launchRequest.equals(RPD_REQUEST.AUDIO)) {
                onAudioClick(mAudioPosition, mModel);
            } else if (launchRequest.equals(RPD_REQUEST.VIDEO)) {
                onItemSelected(mModel);
            }
        } else {
            // Any denial shows an explanatory dialog with either an ask-again button or a settings
            // button.
            showPermissionStatusDialog(result, launchRequest);
        }
    });

    /**
     * Passed as the "descriptionUrl" extra to the video player launches built in this class.
     */
    @SuppressWarnings("inward_ignore")
    public abstract @NonNull
    String getDescriptionUrl();

    /**
     * Defines the station type
     *
     * @return {@link Type} Type
     */
    @NonNull
    public abstract Type defineType();

    /**
     * Defines the audio service class
     *
     * @return Class of the {@link AudioService}
     */
    @NonNull
    protected abstract Class<? extends AudioService> defineAudioService();

    /**
     * Gets the application logo drawable id
     *
     * @return Application logo drawable id
     */
    @DrawableRes
    protected abstract int getAppLogoId();

    /**
     * Builds a Volley cache entry that ignores the server's own cache headers. The entry is served
     * from cache for 20 seconds, then served while a background refresh runs until 30 seconds,
     * then expires. E.g. with now = 1,000,000 ms, softTtl is 1,020,000 and ttl is 1,030,000. The
     * body, ETag and headers are taken from the response.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag;
        String headerValue;

        // serverDate stays 0 when there is no Date header, or when the header doesn't parse with
        // the default SimpleDateFormat pattern; the ParseException is swallowed.
        headerValue = headers.get("Date");
        if (headerValue != null) {
            try {
                serverDate = new SimpleDateFormat().parse(headerValue).getTime();
            } catch (ParseException e) {
            }
        }

        serverEtag = headers.get("ETag");

        long cacheHitButRefreshed = 20 * 1000; // in 20 seconds cache will be
        // hit, but also refreshed on
        // background
        long cacheExpired = 30 * 1000; // in 30 seconds this cache entry
        // expires completely

        long softExpire = now + cacheHitButRefreshed;
        long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * Adds a translucent overlay that swallows clicks over the main fragment
     */
    public void addPreloader() {
        // At most one overlay exists at a time; a second call while one is showing does nothing.
        // removePreloader takes it away, for example when checkNetwork closes the network dialog.
        if (mPreloader == null) {
            mPreloader = new View(this);
            // In #AARRGGBB form, alpha 0x77 gives black at about 47% opacity.
            mPreloader.setBackgroundColor(Color.parseColor("#77000000"));
            // The empty click listener makes the overlay consume taps, so views beneath it can't
            // be clicked.
            mPreloader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Laid out below the header inside mainFragment, so the header stays usable while the
            // content area is blocked. The overlay is skipped when that container is not found.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.headerFragment);
            final ViewGroup decor = findViewById(R.id.mainFragment);
            if (decor != null) {
                decor.addView(mPreloader, params);
            }
        }
    }

    /**
     * Removes the full screen overlay in front of everything
     */
    public void removePreloader() {
        // Clearing the listener and the reference lets the next addPreloader create a fresh
        // overlay.
        if (mPreloader != null) {
            mPreloader.setOnClickListener(null);
            final ViewGroup decor = findViewById(R.id.mainFragment);
            decor.removeView(mPreloader);
            mPreloader = null;
        }
    }

    /**
     * Check if an article screen is currently shown
     */
    private boolean checkFromArticle() {
        // True while either article detail fragment is still registered by tag.
        // checkBreakNewsAlert uses it to restore the banner state saved when an article opened.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final TopStoriesItemFragment fragment1 = (TopStoriesItemFragment) fragmentManager.findFragmentByTag(TopStoriesItemFragment.NAME);
        final NewsDetailsFragment fragment2 = (NewsDetailsFragment) fragmentManager.findFragmentByTag(NewsDetailsFragment.NAME);
        if (fragment1 != null || fragment2 != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A back-aware fragment at the top of the stack can consume the press. If its
        // onBackPressed returns true, the default pop is skipped.
        if (mCurrentBackPressedListenerFragment != null && mCurrentBackPressedListenerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        // After the pop, the banner and dock are re-evaluated, unless the help overlay is still
        // present.
        final HelpFragment helpFragment = (HelpFragment) getSupportFragmentManager().findFragmentByTag(HelpFragment.NAME);
        if (helpFragment == null) {
            checkBreakNewsAlert();
            enableDockPlayer();
        }
        // Makes the app bar visible once after a deep link, then clears the flag.
        if (mAppBarLayout != null && deepLinkCheck) {
            mAppBarLayout.setVisibility(View.VISIBLE);
            deepLinkCheck = false;
        }
    }

    private void checkBreakNewsAlert() {
        // When coming back from an article, this restores the dismissal flag saved by
        // disableBNA(true). Closing an article therefore returns the banner to its state before
        // the article opened.
        if (checkFromArticle()) {
            mIsBreakNewsDismissed = mPreNewsDismiss;
        }

        // displays the Banner unless a non-news tab is selected or it was dismissed
        String selected = getCurrentlySelectedBar();
        // Labels are compared by exact text. With the labels this class creates, the banner can
        // show only on the News and Video items, and only when it has not been dismissed.
        if (selected.equals("Traffic") || selected.equals(getString(R.string.more)) || selected.equals("Submit News") ||
                selected.equals("Audio Reports") || selected.equals("Audio") || mIsBreakNewsDismissed) {
            mBreakingNewsView.setVisibility(View.GONE);
        } else {
            mBreakingNewsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as checkBreakNewsAlert, without the article restore and without the "Audio
     * Reports" label. It runs right after a breaking-news event has updated the banner.
     */
    private void checkBnaFromBreakingEvent() {
        // displays the Banner unless a non-news tab is selected or it was dismissed
        String selected = getCurrentlySelectedBar();
        if (selected.equals("Traffic") || selected.equals(getString(R.string.more)) || selected.equals("Submit News") ||
                selected.equals("Audio") || mIsBreakNewsDismissed) {
            mBreakingNewsView.setVisibility(View.GONE);
        } else {
            mBreakingNewsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Reset first, so a fragment that has left the top of the stack no longer intercepts back
        // presses.
        mCurrentBackPressedListenerFragment = null;
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            final FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
            if (backStackEntry != null) {
                // The fragment is looked up by the back-stack entry name, so it only gets back
                // handling when it was added with the same string as tag and entry name. Entries
                // added with a null name, such as the help and video-module screens, never get a
                // listener.
                if (!TextUtils.isEmpty(backStackEntry.getName())) {
                    final Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
                    if (fragment != null) {
                        if (fragment instanceof BackPressedListener) {
                            mCurrentBackPressedListenerFragment = (BackPressedListener) fragment;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Syncs the live button with a stream that is already playing when the service binds. A
        // playing item counts as live when its title text contains "Live".
        isServiceConnected = true;
        if (audioService != null) {
            if (audioService.isPlaying()) {
                if (audioService.getDataInfo() != null && audioService.getDataInfo().getText().contains("Live")) {
                    mPlayerButton.setImageResource(R.drawable.radio_pause);
                    mListenLiveBottomText.setText(R.string.menu_fragment_now_playing);
                }
            }
        }
        if (audioService != null) {
            // Registering the handler lets the service post what-0 and what-1 messages that set
            // liveAudioPlaying.
            audioService.registerUIHandler(uiHandler);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // The platform calls this when the connection to the service is lost unexpectedly. The
        // listener is cleared before the reference is dropped.
        isServiceConnected = false;
        audioService.setListener(null);
        audioService = null;
    }

    @Override
    public void onAudioServiceAudioLoad(@Nullable DataInfo dataInfo, final int position, final int duration) {
        if (dataInfo != null) {
            if (!TextUtils.isEmpty(dataInfo.getFragmentName())) {
                EventBus.getDefault().post(new AudioLoadEvent(dataInfo, position, duration));
            }
        }
    }

    @Override
    public void onAudioServiceAudioPlay(@Nullable DataInfo dataInfo, final int position, final int duration) {
        // Re-posts the event, refreshes the dock if it is visible, and sends an analytics audio
        // event. The stored audio entry is looked up under this activity's NAME. When it is found,
        // its type goes into the analytics call and the item is marked live if that type equals
        // "Live".
        if (dataInfo != null) {
            if (!TextUtils.isEmpty(dataInfo.getFragmentName())) {
                EventBus.getDefault().post(new AudioPlayEvent(dataInfo, position, duration));
                AudioModel audio = null;
                if (mData.getAudioStore() != null) {
                    audio = mData.getAudioStore().findByName(NAME);
                }

                dataInfo.isLive();
                // The dock is only refreshed while already visible; this callback never makes it
                // visible.
                if (mPlayerView.getVisibility() == View.VISIBLE) {
                    mPlayerView.setBackgroundColor(Color.parseColor("#2a9a52"));
                    mPlayerView.play(dataInfo.getText());
                }

                if (audio != null) {
                    // The duration is sent as decimal text, e.g. 185000 becomes "185000".
                    siteCatalyst.trackAudioAction("audio", dataInfo.getFragmentName(), null, getPackageName(), dataInfo.getText(), audio.type, "true", null, null, Integer.toString(duration));
                    dataInfo.setLive(audio.type.equals("Live"));
                } else {
                    siteCatalyst.trackAudioAction("audio", dataInfo.getFragmentName(), null, getPackageName(), dataInfo.getText(), null, "true", null, null, Integer.toString(duration));

                }
            }
        }
    }

    @Override
    public void onAudioServiceAudioPause(@Nullable DataInfo dataInfo, final int position, final int duration) {
        // Any pause with a fragment name, whether live or on-demand, resets the live button to the
        // play icon and the idle text.
        if (dataInfo != null) {
            if (!TextUtils.isEmpty(dataInfo.getFragmentName())) {
                if (mData.getAudioStore() != null) {
                    mData.getAudioStore().findByName(NAME);
                }

                EventBus.getDefault().post(new AudioPauseEvent(dataInfo, position, duration));
                if (mPlayerView.getVisibility() == View.VISIBLE)
                    mPlayerView.pause();

                Logs.i("paused");
                mPlayerButton.setImageResource(R.drawable.radio_play);
                mListenLiveBottomText.setText(R.string.live_radio);
            }
        }
    }

    @Override
    public void onAudioServiceAudioStop(@Nullable DataInfo dataInfo, final int position, final int duration) {
        // Posts the stop event even when dataInfo is null, then resets the live button and cancels
        // the service notification.
        EventBus.getDefault().post(new AudioStopEvent());
        mPlayerButton.setImageResource(R.drawable.radio_play);
        mListenLiveBottomText.setText(R.string.live_radio);
        Logs.i("audio stopped");
        Logs.i("Called stop");
        isPlayerViewPresent = false;
        if (audioService != null)
            clearNotification(audioService.getNotificationId());
    }

    @Override
    public void onAudioServiceAudioComplete(@Nullable DataInfo dataInfo, final int position, final int duration) {
        // With a non-null dataInfo this hides the dock, forgets that it was present and cancels
        // the notification; a null dataInfo skips all of it.
        if (dataInfo != null) {
            EventBus.getDefault().post(new AudioCompleteEvent(dataInfo, position, duration));
            mPlayerView.setVisibility(View.GONE);
            isPlayerViewPresent = false;
            Logs.i("Cleared");
            if (audioService != null)
                clearNotification(audioService.getNotificationId());
        }
    }

    /**
     * Only runs while a service reference exists.
     */
    private void clearNotification(int notificationId) {
        if (audioService != null) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not just the given id.
            notificationManager.cancel(notificationId);
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onAudioServiceAudioError(@Nullable DataInfo dataInfo, final int position, final int duration,
                                         @Nullable Exception exception) {
        // The bus event needs a fragment name, but the alert below is always shown.
        if (dataInfo != null) {
            if (!TextUtils.isEmpty(dataInfo.getFragmentName())) {
                EventBus.getDefault().post(new AudioErrorEvent(dataInfo));
            }
        }

        // The item title replaces the default "audio" in the error text when one is set. E.g. a
        // title of "Morning Show" is formatted into R.string.application_error_no_audio in place
        // of "audio".
        String name = "audio";
        if (dataInfo != null) {
            if (!TextUtils.isEmpty(dataInfo.getText())) {
                name = dataInfo.getText();
            }
        }

        final String template = getString(R.string.application_error_no_audio);
        final String message = String.format(template, name);
        mMessages.alert(null, message, getString(R.string.application_error_button_cancel), null, null, true);
    }

    @Override
    public void onAudioServiceDestroy() {
        // Only the live flag is reset here; the button icon and text keep their current state.
        liveAudioPlaying = false;
    }

    /**
     * Bus event posted when the audio service stops
     */
    public static final class AudioStopEvent {
    }

    /**
     * Bus event posted when the audio service is loading an audio, data type is {@link DataInfo}
     */
    public static final class AudioLoadEvent {
        /**
         * {@link DataInfo}
         */
        @SuppressWarnings("inward_ignore")
        @NonNull
        public final DataInfo dataInfo;
        /**
         * Position
         */
        @SuppressWarnings("inward_ignore")
        public final int position;
        /**
         * Duration
         */
        @SuppressWarnings("inward_ignore")
        public final int duration;

        /**
         * Constructor
         *
         * @param dataInfo {@link DataInfo} to set
         * @param position Position to set
         * @param duration Duration to set
         */
        public AudioLoadEvent(@NonNull final DataInfo dataInfo, final int position, final int duration) {
            // Snapshot of the load callback's values. It is only posted when dataInfo has a
            // fragment name, so dataInfo is non-null here.
            this.dataInfo = dataInfo;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * Bus event posted when the audio service is playing an audio, data type is {@link DataInfo}
     */
    public static final class AudioPlayEvent {
        /**
         * {@link DataInfo}
         */
        @SuppressWarnings("inward_ignore")
        public final DataInfo dataInfo;
        /**
         * Position
         */
        @SuppressWarnings("inward_ignore")
        public final int position;
        /**
         * Duration
         */
        @SuppressWarnings("inward_ignore")
        public final int duration;

        /**
         * Constructor
         *
         * @param dataInfo {@link DataInfo} to set
         * @param position Position to set
         * @param duration Duration to set
         */
        public AudioPlayEvent(final DataInfo dataInfo, final int position, final int duration) {
            // Snapshot of the play callback's values, posted before the dock and analytics
            // updates.
            this.dataInfo = dataInfo;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * Bus event posted when the audio service is pausing, data type is {@link DataInfo}
     */
    public static final class AudioPauseEvent {
        /**
         * {@link DataInfo}
         */
        @SuppressWarnings("inward_ignore")
        public final DataInfo dataInfo;
        /**
         * Position
         */
        @SuppressWarnings("inward_ignore")
        public final int position;
        /**
         * Duration
         */
        @SuppressWarnings("inward_ignore")
        public final int duration;

        /**
         * Constructor
         *
         * @param dataInfo {@link DataInfo} to set
         * @param position Position to set
         * @param duration Duration to set
         */
        public AudioPauseEvent(final DataInfo dataInfo, final int position, final int duration) {
            // Snapshot of the pause callback's values, posted before the dock pause and
            // live-button reset.
            this.dataInfo = dataInfo;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * Bus event posted when the audio service completes an audio, data type is {@link DataInfo}
     */
    public static final class AudioCompleteEvent {
        /**
         * {@link DataInfo}
         */
        @SuppressWarnings("inward_ignore")
        public final DataInfo dataInfo;
        /**
         * Position
         */
        @SuppressWarnings("inward_ignore")
        public final int position;
        /**
         * Duration
         */
        @SuppressWarnings("inward_ignore")
        public final int duration;

        /**
         * Constructor
         *
         * @param dataInfo {@link DataInfo} to set
         * @param position Position to set
         * @param duration Duration to set
         */
        public AudioCompleteEvent(final DataInfo dataInfo, final int position, final int duration) {
            // Snapshot of the complete callback's values. Unlike the others, it is posted whenever
            // dataInfo is non-null, with or without a fragment name.
            this.dataInfo = dataInfo;
            this.position = position;
            this.duration = duration;
        }
    }

    /**
     * Bus event posted when the audio service reports an error, data type is {@link DataInfo}
     */
    public static final class AudioErrorEvent {
        /**
         * {@link DataInfo}
         */
        @SuppressWarnings("inward_ignore")
        public final DataInfo dataInfo;

        /**
         * Constructor
         *
         * @param dataInfo {@link DataInfo} to set
         */
        public AudioErrorEvent(final DataInfo dataInfo) {
            // Posted only for items with a fragment name; the error alert is shown separately in
            // any case.
            this.dataInfo = dataInfo;
        }
    }

    /**
     * Returns null only when the selected bottom-item label is exactly "Local". Otherwise it
     * returns the last news tab title, which is null before any tab has been selected.
     */
    public String getArticleSubsection() {
        if (!getCurrentlySelectedBar().equals("Local")) {
            return selectedTabName;
        }
        return null;
    }

    /**
     * Null or empty tab titles map to "topstories".
     */
    public String getArticleSubsectionAdZone() {
        if (TextUtils.isEmpty(selectedTabName)) {
            return "topstories";
        }
        // The title is lower-cased, "news", underscores and hyphens are removed, and the result is
        // trimmed. Known names are mapped; any other title keeps only its first word. E.g. "Local
        // News" becomes "local ", then "local"; "Canada" becomes "national"; "Sports Highlights"
        // becomes "sports".
        String tabName = selectedTabName.toLowerCase().replace("news", "").replace("_", "").replace("-", "").trim();
        switch (tabName) {
            case "top stories":
                return "topstories";
            case "world":
                return "world";
            case "local":
                return "local";
            case "national":
            case "canada":
                return "national";
            case "business":
                return "business";
            case "entertainment":
                return "entertainment";
            default:
                final int pos = tabName.indexOf(" ");
                if (pos != -1) {
                    tabName = tabName.substring(0, pos);
                }
                return tabName;
        }
    }

    /**
     * ConfigWeather loaded with no {@link Exception}
     */
    @Subscribe
    public void on(@NonNull final ConfigStore.LoadEvent event) {
        // Runs on every config load that finished without an error. It first checks for a forced
        // update; then, while started, it sets the ad zone, weather fragment, traffic cleanup,
        // live-stream values and details poll; finally it creates a new playlist store.
        if (event.exception == null) {
            final ConfigStore.Settings settings = ((ConfigStore.Settings) mData.getConfigStore().get("settings"));
            final String adZone = settings.get(ConfigStore.Settings.SettingKey.ADZONE_HOME);
            String version = settings.get(ConfigStore.Settings.SettingKey.ANDROID_PHONE_VERSION);
            String url = settings.get(ConfigStore.Settings.SettingKey.ANDROID_GOOGLE_PLAY_URL);
            // The store link is the configured base URL with the package name appended.
            url += getPackageName();

            if (!TextUtils.isEmpty(version)) {
                // Removing the dots turns "3.1.2" into 312, which is compared with the installed
                // versionCode, so both must follow the same digits-joined scheme. A value that
                // can't be parsed becomes 0 and never triggers the prompt.
                version = version.replace(".", ""); // 3.1.2 now becomes 312

                int versionCode = 0;
                try {
                    versionCode = Integer.parseInt(version);
                } catch (NumberFormatException e) {
                    versionCode = 0;
                }

                int versionName = 0;
                try {
                    // If the lookup fails, the installed version counts as 0, so any positive
                    // config version then shows the prompt.
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    versionName = 0;
                }

                // Returning here skips everything below, including the playlist store, so an
                // outdated install gets no weather fragment, poll or playlist store from this
                // load.
                if (versionName < versionCode) {
                    needUpdate = true;
                    mMessages.needUpdate(url);
                    return;
                }
            }
            Logs.i("Checking adZone ConfigWeather adzone: " + adZone);
            // The remaining setup needs a non-empty home ad zone and an activity that is not
            // finishing. mAdZone becomes the ad prefix, a slash and the zone.
            if (!isFinishing() && !TextUtils.isEmpty(adZone)) {
                mAdZone = getString(R.string.ad) + "/" + adZone;
                Logs.i("mIsStarted: " + mIsStarted);
                // Skipped while stopped, so a config load that lands between onStop and onStart
                // does none of this work.
                if (mIsStarted) {
                    final ConfigStore configStore = mData != null ? mData.getConfigStore() : null;
                    final AudioStore audioStore = configStore != null ? configStore.getAudioStore() : null;
                    final ConfigStore.Properties properties = configStore != null ? (ConfigStore.Properties) configStore.get("properties") : null;

                    // Removes the traffic fragment when the config has no "audio_traffic_weather"
                    // stream and that fragment is attached.
                    AudioModel stream = audioStore != null ? audioStore.findByName("audio_traffic_weather") : null;
                    if (stream == null && mTrafficReportFragment != null) {
                        if (getSupportFragmentManager().findFragmentByTag(TrafficReportFragment.NAME) != null) {
                            getSupportFragmentManager().beginTransaction().remove(mTrafficReportFragment).commitAllowingStateLoss();
                            mTrafficReportFragment = null;
                        }
                    }
                    Logs.i("First cond");
                    // Looked up by tag, so repeated config loads don't stack copies of the weather
                    // fragment.
                    Fragment weatherFrag = getSupportFragmentManager().findFragmentByTag(WeatherFragment.NAME);
                    if (weatherFrag == null) {
                        weatherFragment = new WeatherFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.weatherOverlay, weatherFragment, WeatherFragment.NAME).commitAllowingStateLoss();
                        Logs.i("Launched weather fragment ConfigStore");
                    } else {
                        Logs.i("Neither condition met");
                    }
                    if (settings != null) {
                        final String ADZONE_LISTEN_LIVE_VIDEO = settings.get(ConfigStore.Settings.SettingKey.ADZONE_LISTEN_LIVE_VIDEO);
                        mEmptyVideoId = settings.get(ConfigStore.Settings.SettingKey.EMPTY_VIDEO_ID);
                    }
                    if (properties != null) {
                        // The stream URL is used by doLoadAudio; the details URL is polled for the
                        // now-playing headline.
                        mListenLiveUrl = properties.get(ConfigStore.Properties.PropertyKey.LISTEN_LIVE_URL);
                        mListenLiveUrlNameDetails = properties.get(ConfigStore.Properties.PropertyKey.LISTEN_LIVE_DETAILS_URL);

                        // Self-rescheduling poll. The first run happens after
                        // live_radio_update_delay and later runs every live_radio_update; the
                        // chain stops once Activities.isValid fails. Each qualifying config load
                        // starts another chain.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Activities.isValid(AppActivity.this)) {
                                    getLiveRadioData(mListenLiveUrlNameDetails);
                                    handler.postDelayed(this, getResources().getInteger(R.integer.live_radio_update));
                                }
                            }
                        }, getResources().getInteger(R.integer.live_radio_update_delay));
                    }
                }
            }

            // Created even when the started-only block above was skipped, but not after an update
            // prompt.
            liveVideoPlaylistStore = new CityLiveVideoPlaylistStore(this, getString(R.string.brightcove_account_token));

        }
    }

    /**
     * Null until a config load without an update prompt has happened.
     */
    public CityLiveVideoPlaylistStore getLiveVideoPlaylistStore() {
        return liveVideoPlaylistStore;
    }

    /**
     * Top stories loaded with an {@link Exception}
     */
    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesStore.LoadEvent event) {
        // A failed load shows an alert with cancel, exit and restart buttons; the deep-link check
        // below still runs.
        if (event.exception != null) {
            mMessages.alert(null, getString(R.string.application_error_no_top_stories), getString(R.string.application_error_button_cancel), getString(R.string.application_error_button_exit), getString(R.string.application_error_button_restart), true);
        }

        if (getIntent() != null) {
            // mIsDeepLinked makes the intent data go to deepLink() at most once per activity
            // instance.
            if (getIntent().getData() != null && !mIsDeepLinked) {
                deepLink();
                mIsDeepLinked = true;
            }
        }
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final NewsStore.LoadEvent event) {
        // Tabs are built only while tabEntries is empty, so later news loads leave the existing
        // tabs alone.
        if (tabEntries.isEmpty()) {
            final ConfigStore.Menu menuModels = (ConfigStore.Menu) mData.getConfigStore().get("menu");
            if (menuModels != null) {
                // Tabs are built only when the menu has more than one entry.
                if (menuModels.size() > 1) {
                    final int size = menuModels.keySet().size();
                    final String[] keysArray = new String[size];
                    menuModels.keySet().toArray(keysArray);
                    for (int i = 0; i < size; i++) {
                        MenuModel menuModel = menuModels.get(keysArray[i]);
                        // Only entries whose section is "news" become tab candidates. The local
                        // entry is also remembered for the package-specific close button.
                        if ("news".equals(menuModel.section) && !TextUtils.isEmpty(menuModel.section)) {
                            if (keysArray[i].equals("news_local") || (keysArray[i].equals("local"))) {
                                mLocalNewsMenuItem = menuModel;
                                tabEntries.add(menuModel);
                            } else {
                                tabEntries.add(menuModel);
                            }
                        }
                    }
                    if (!tabEntries.isEmpty()) {
                        // Top Stories goes in at index 0, so tab position 0 always means
                        // TopStoriesFragment in tabSelectedListener.
                        tabEntries.add(0, new MenuModel("Top Stories"));
                        for (MenuModel menuModel : tabEntries) {
                            // Titles that contain " news" keep only their first word, and
                            // "National" is shown as "Canada". Only the five listed labels get a
                            // tab. E.g. "Local News" becomes "Local" and is kept; "Sports News"
                            // becomes "Sports" and is dropped.
                            String label = menuModel.title.toLowerCase().contains(" news") ? menuModel.title.split(" ")[0] : menuModel.title;
                            label = label.equals("National") ? "Canada" : label;
                            if (label.equalsIgnoreCase("Canada") || label.equalsIgnoreCase("local") || label.equalsIgnoreCase("Top Stories") ||
                                    label.equalsIgnoreCase("Business") || label.equalsIgnoreCase("World")) {
                                mTabLayout.addTab(mTabLayout.newTab().setText(label).setTag(menuModel));
                            }
                        }

                        // The tab views are children of the TabLayout's first child. Tablets get
                        // smaller vertical margins: 10,7,10,7 px instead of 10,20,10,20.
                        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                            View tab = ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                            if (isTablet()) {
                                p.setMargins(10, 7, 10, 7);
                            } else {
                                p.setMargins(10, 20, 10, 20);
                            }
                            tab.requestLayout();
                        }
                        // Clears the existing listeners before adding this one, then calls it
                        // directly for tab 0 so Top Stories loads without a tap.
                        mTabLayout.clearOnTabSelectedListeners();
                        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
                        tabSelectedListener.onTabSelected(mTabLayout.getTabAt(0));
                    }
                }

            }
        }
    }

    /**
     * Used when data has been downloaded and UI screens are ready to be shown
     */
    @Subscribe
    public void onEventBusEvent(@NonNull final PreloaderFragment.ReadyEvent event) {
        // Removes the preloader fragment and drops the reference, so onStart no longer asks it to
        // update, then reveals the app bar.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PreloaderFragment.NAME);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }        // back to null
        mPreloaderFragment = null;
        mAppBarLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final HelpFragment.RemoveEvent event) {
        // Removes the help overlay and pops one back-stack entry, the entry it was added with.
        removeFragment(HelpFragment.NAME, true, true);
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesFragment.ClickEvent event) {
        // With a network, this hides the banner while saving its state, hides the dock, raises the
        // overlay and shows the story in the detail frame on the back stack. Without a network,
        // checkNetwork shows the network-down message.
        if (Networks.hasNetwork(this) != null) {
            disableBNA(true);
            disableDockPlayer();
            TopStoriesItemFragment fragment = TopStoriesItemFragment.newInstance(event.models, event.position);
            addPreloader();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                    .replace(R.id.frame_detail_layout, fragment, TopStoriesItemFragment.NAME).addToBackStack(TopStoriesItemFragment.NAME).commitAllowingStateLoss();
        } else {
            checkNetwork();
        }
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesItemFragment.VideoStartEvent event) {
        // Starting a video stops, rather than pauses, any audio that is playing.
        Logs.i("Video started");
        if (audioService != null)
            if (audioService.isPlaying())
                audioService.stop();
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesItemFragment.SubmitEvent event) {
        addSubmitFragment();
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesItemFragment.CloseEvent event) {
        // popBackStackImmediate(null, 0) pops only the top entry. The tag removal then covers a
        // fragment that is still attached, and the banner state from before the article is
        // restored.
        getSupportFragmentManager().popBackStackImmediate(null, 0);
        removeFragment(TopStoriesItemFragment.NAME, false, true);
        enableBreakingNewsAlert(true);
        enableDockPlayer();
    }


    @Subscribe
    public void onEventBusEvent(@NonNull final NewsFragment.EmptyDataEvent event) {
        // The news fragment that reported no data is removed from the screen.
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(event.fragment);
        ft.commitAllowingStateLoss();
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final NewsFragment.ArticleEvent event) {

    }

    @Subscribe
    public void onEventBusEvent(@NonNull final NewsFragment.VideoStartEvent event) {
        if (audioService != null)
            if (audioService.isPlaying())
                audioService.stop();
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final NewsFragment.SubmitEvent event) {
        addSubmitFragment();
    }

    @Subscribe
    public void onEventBusEvent(CurrentTemperatureStore.Temperature temperature) {
        // Only stored here; the displayed text changes on the next updateWeather(int) call.
        currentTemperature = temperature.value;
    }

    /**
     * Compares against the banner's current text, built as heading, a space and title, so the same
     * story arriving again does not count as new.
     */
    private boolean isNewBna(@NonNull final TopStoriesStore.BreakingNewsEvent event) {
        final TextView textView = mBreakingNewsView.findViewById(R.id.breakingNewsText);
        return !textView.getText().toString().equals(event.model.getHeading() + " " + event.model.getTitle());
    }

    /**
     * Rejects the empty string and any exact match in INVALID_URLS. Other strings, including
     * relative ones, pass here and are checked again by the click handler.
     */
    private boolean isValidBnaUrl(String url) {
        if (url.isEmpty()) {
            return false;
        }
        for (String in : INVALID_URLS) {
            if (in.equals(url)) {
                return false;
            }
        }
        return true;
    }

    @Subscribe
    public void onEventBusEvent(@NonNull final TopStoriesStore.BreakingNewsEvent event) {
        // Shows the banner unless it was dismissed and the story is unchanged; a new story reopens
        // a dismissed banner and clears the dismissal. E.g. dismissed with the same text stays
        // hidden, dismissed with new text is shown.
        if (!(mIsBreakNewsDismissed && !isNewBna(event))) {
            final TextView textView = mBreakingNewsView.findViewById(R.id.breakingNewsText);
            textView.setText(event.model.getHeading() + " " + event.model.getTitle());
            mBreakingNewsView.setVisibility(View.VISIBLE);
            mIsBreakNewsDismissed = false;
        } else {
            mBreakingNewsView.setVisibility(View.GONE);
        }
        // selects the banner text so that it scrolls
        mBreakingNewsView.findViewById(R.id.breakingNewsText).setSelected(true);
        // Used listener to listen to clicks on close button
        mBreakingNewsView.findViewById(R.id.breakingNewsClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disableBNA(false) marks the banner dismissed without saving the previous state.
                disableBNA(false);
            }
        });
        // Adding click listener on banner based on LINK value
        mBreakingNewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Uri uri = Uri.parse(event.model.getUrl());
                if (isValidBnaUrl(event.model.getUrl())) {
                    if (uri != null && uri.isAbsolute() && !TextUtils.isEmpty(uri.getAuthority())) {
                        final WebViewFragment fragment = new WebViewFragment();
                        final Bundle args = new Bundle();
                        args.putString(TITLE_KEY, event.model.getTitle());
                        args.putString(URL_KEY, event.model.getUrl());
                        args.putString(AUTHORITY_KEY, uri.getAuthority());
                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.mainFragment, fragment, WebViewFragment.NAME).addToBackStack(WebViewFragment.NAME).commitAllowingStateLoss();
                    }
                } else {
                    // Invalid or empty URLs are ignored
                    return;
                }
            }
        });
        // This method is used to check the visibility of banner with the latest breaking news stories
        checkBnaFromBreakingEvent();
    }

    /**
     * Gets {@link Data}
     */
    @NonNull
    public Data getData() {
        return mData;
    }

    /**
     * Gets {@link Messages}
     */
    @NonNull
    public Messages getMessages() {
        return mMessages;
    }

    /**
     * Gets {@link RequestQueue}
     */
    @NonNull
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Gets {@link BitmapCache}
     */
    @SuppressWarnings("inward_ignore")
    @NonNull
    public BitmapCache getBitmapCache() {
        return mBitmapCache;
    }

    /**
     * Gets {@link AudioService}
     */
    public AudioService getAudioService() {
        // Null before the service binds and after it disconnects or the activity is destroyed.
        return audioService;
    }

    /**
     * Whether there is enough screen real estate for a tablet
     */
    public boolean isTablet() {
        // Fixed in onCreate from the shorter screen side and not updated afterwards.
        return mIsTablet;
    }

    /**
     * Deep link
     */
    protected void deepLink() {
        if (getIntent() == null) {
            return;
        }

        final Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
    }

    /**
     * Removes a fragment by tag
     *
     * @param tag       Fragment name
     * @param popBack   Pop fragment back-stack
     * @param clearView Unused
     */
    protected void removeFragment(String tag, boolean popBack, boolean clearView) {
        // An empty tag, or no fragment with that tag, does nothing. The removal is committed
        // asynchronously.
        if (!TextUtils.isEmpty(tag)) {
            final FragmentManager manager = getSupportFragmentManager();
            final Fragment fragment = manager.findFragmentByTag(tag);

            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();

                // With popBack, the banner is re-shown if it was not dismissed, then one
                // back-stack entry is popped immediately.
                if (popBack) {
                    if (!mIsBreakNewsDismissed) {
                        mBreakingNewsView.setVisibility(View.VISIBLE);
                    }
                    getSupportFragmentManager().popBackStackImmediate();
                }
            }
        }
    }

    /**
     * true saves the current dismissal, so enableBreakingNewsAlert(true) or checkBreakNewsAlert
     * can restore it; false is a user dismissal that only sets the flag.
     */
    public void disableBNA(boolean isFromTopStories) {
        if (isFromTopStories) {
            mPreNewsDismiss = mIsBreakNewsDismissed;
        }
        mIsBreakNewsDismissed = true;
        mBreakingNewsView.setVisibility(View.GONE);
    }

    /**
     * With true, restores the state saved by disableBNA(true) before applying the visibility.
     */
    public void enableBreakingNewsAlert(boolean isFromTopStories) {
        if (isFromTopStories) {
            mIsBreakNewsDismissed = mPreNewsDismiss;
        }
        if (!mIsBreakNewsDismissed) {
            mBreakingNewsView.setVisibility(View.VISIBLE);
        } else {
            mBreakingNewsView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent; openDeepLink then handles
        // it if its type marks a deep link.
        super.onNewIntent(intent);
        setIntent(intent);
        openDeepLink(intent);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the latest instance; openDeepLink and onItemSelected call methods
        // through it.
        activity = this;

        siteCatalyst = ((App) getApplication()).getSiteCatalyst();

        // Registered before any store can post, matching the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Points the ad manager at the staging or production endpoint depending on the debug_mode
        // preference.
        activity.setAdsUtilPath();
        // Receives the live-state messages from the audio service on the main thread.
        uiHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == 0) {
                    liveAudioPlaying = false;
                } else if (msg.what == 1) {
                    liveAudioPlaying = true;
                }
            }
        };
        // Never null after this line. onStart reads it once and then sets it to null, so the
        // preloader update runs only on the first start after creation.
        mSavedInstanceState = savedInstanceState != null ? savedInstanceState : new Bundle();
        if (savedInstanceState == null) {
            // On a fresh start, the notification toggle, which defaults to true, is written back
            // to its preferences and copied to the application object.
            SharedPreferences sp = getSharedPreferences("NotificationsToggle", 0);
            boolean notificationValue = sp.getBoolean("NotificationValue", true);
            SharedPreferences.Editor editor = getSharedPreferences("NotificationsToggle", 0).edit();
            editor.putBoolean("NotificationValue", notificationValue).apply();
            ((App) getApplication()).setNotificationValue(notificationValue);
        }

        Logs.w(NAME + ".onCreate :: savedInstanceState=" + savedInstanceState);
        // debug_mode selects the staging or production config URL.
        mConfigJsonUrl = getString(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("debug_mode", false) ? R.string.config_json_staging : R.string.config_json_production);
        mRequestQueue = Volley.newRequestQueue(this);
        mBitmapCache = BitmapCache.newInstance(mRequestQueue, 300, false);

        // Looked up by tag so an instance restored by the fragment manager is reused; a new one is
        // added only when missing.
        mData = (Data) getSupportFragmentManager().findFragmentByTag(Data.NAME);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (mData == null) {
            mData = new Data();
            getSupportFragmentManager().beginTransaction().add(mData, Data.NAME).commitAllowingStateLoss();
        }

        mMessages = new Messages(this);
        setContentView(R.layout.application_activity);
        appActivityViewModel = new ViewModelProvider(this).get(AppActivityViewModel.class);

        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mToolbar = findViewById(R.id.toolbar);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        appLogo = findViewById(R.id.app_logo);
        mScreenNameText = findViewById(R.id.screen_name_text);
        ProximaNovaTextView screenTitle = findViewById(R.id.screen_name_text);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "ProximaNova-Bold-Extra.otf");
        screenTitle.setTypeface(typeface);
        appLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews_primary));
        mAppLogoBottom = findViewById(R.id.app_logo_bottom);
        mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews680));
        final ImageView cityNewsLogo = findViewById(R.id.cityNewsLogo);
        closeButton = findViewById(R.id.details_back_icon);
        mLayoutLive247 = findViewById(R.id.layout_live_247);

        // 24/7 banner: it is shown only for a successful resource with a non-null stream. A tap
        // launches the player with a whole-day window, 00:00 to 23:59, and the zone of the
        // stream's modified date.
        appActivityViewModel.getNewsTabLiveData247().observe(this, resource -> {
            if (resource instanceof ResourceData.Success) {
                try {
                    Livestream247 stream247 = ((LiveStreamSchedule) ((ResourceData.Success) resource).getData()).getLivestream247();
                    if (stream247 != null) {
                        mLayoutLive247.setVisibility(View.VISIBLE);
                        mLayoutLive247.setOnClickListener(view -> {
                            Intent intent = new Intent(this, VideoPlayer.class);
                            intent.putExtra("accountToken", getString(R.string.brightcove_account_token));
                            intent.putExtra("cmsId", getString(R.string.brightcove_cms_id));
                            intent.putExtra("ad", videoPrerollAd != null ? videoPrerollAd.toString() : "{}");
                            if (videoPrerollAd != null) {
                                intent.putExtra("adZone", videoPrerollAd.adUnitId);
                            }
                            intent.putExtra("stationName", Devices.getAppName(this));
                            intent.putExtra("descriptionUrl", getDescriptionUrl());
                            try {
                                // publishedTime is in seconds, the modified date in milliseconds
                                // divided by 1000. Any failure here is printed and nothing starts.
                                Date modifiedDate = CommonUtility.INSTANCE.toDate(stream247.getDateModified());
                                Calendar cal = CommonUtility.INSTANCE.toCalendar(modifiedDate);
                                intent.putExtra("videoId", stream247.getVideocms().getId());
                                intent.putExtra("VIDEO_TITLE", stream247.getTitle());
                                intent.putExtra("videoUrl", stream247.getUrl());
                                intent.putExtra("publishedTime", modifiedDate.getTime() / 1000);
                                intent.putExtra("isLive", true);
                                intent.putExtra("zoneID", cal.getTimeZone().getID());
                                intent.putExtra("endHour", 23);
                                intent.putExtra("endMin", 59);
                                intent.putExtra("startHour", 0);
                                intent.putExtra("startMin", 0);
                                intent.putExtra("liveTitle", stream247.getTitle());
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
                        TextView liveTitle = findViewById(R.id.text_view_live_247);
                        liveTitle.setText(stream247.getTitle());
                    } else {
                        mLayoutLive247.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mLayoutLive247.setVisibility(View.GONE);
            }
        });
        // Requests the stream after the observer is attached.
        appActivityViewModel.getLiveStream247();
        // A null result keeps the previous ad.
        appActivityViewModel.getAd("videopreroll").observe(this, ad -> {
            if (ad != null) {
                videoPrerollAd = ad;
            }
        });
        // The bottom logo is chosen by package name with the first match winning, then by station
        // type, then a default.
        if (getPackageName().equals("com.prilano.news1310")) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews1011));
        } else if (getPackageName().contains("957")) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews957));
        } else if (getPackageName().contains("660")) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews660));
        } else if (getPackageName().contains("680")) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews680));
        } else if (getPackageName().contains("570")) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews570));
        } else if (defineType() == Type.CITYNEWS) {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews680));
        } else {
            mAppLogoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_citynews1130));
        }
        mRootView = findViewById(R.id.applicationActivity);

        final Devices.ScreenDetails details = Devices.screenDetails(this);
        // The shorter side in dips decides tablet mode, e.g. 600x960 gives 600, which is at least
        // 550, so tablet.
        if ((details.widthDips > details.heightDips ? details.heightDips : details.widthDips) >= SMALL_TABLET_DIMENSION) {
            mIsTablet = true;
        } else {
            mIsTablet = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mPlayerView = findViewById(R.id.playerView);
        mPlayerView.setListener(this);

        mBreakingNewsView = findViewById(R.id.breakingNewsView);
        mWeatherStatusIcon = findViewById(R.id.weatherStatusIcon);
        mWeatherStatusText = findViewById(R.id.weatherStatusText);
        mWeatherChevronDown = findViewById(R.id.weatherChevronDown);
        // The runnable re-enables the play button 200 ms after each accepted tap; while disabled,
        // the button ignores further taps.
        final android.os.Handler handler = new android.os.Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mPlayerButton.setEnabled(true);
            }
        };

        weatherStatusContainer = findViewById(R.id.weatherStatusContainer);
        // Toggles the weather overlay and swaps the chevron; opening it also requests a fresh
        // weather ad.
        weatherStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final View weatherOverlay = findViewById(R.id.weatherOverlay);

                if (weatherOverlay.getVisibility() == View.VISIBLE) {
                    weatherOverlay.setVisibility(View.GONE);
                    mWeatherChevronDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_weather_chevron_down));
                } else {
                    mWeatherChevronDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_weather_chevron_up));
                    weatherOverlay.setVisibility(View.VISIBLE);
                    String adZone = getString(R.string.ad) + "/weather";
                    Logs.w(NAME + ".weatherStatusContainer.onClick() :: adZone=" + adZone);


                    findViewById(R.id.weatherOverlay).setVisibility(View.VISIBLE);
                    // The ad container is emptied and hidden before the new ad is requested.
                    final ViewGroup viewGroup = findViewById(R.id.weatherAd);
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                        viewGroup.setVisibility(View.GONE);
                        try {
                            // Kotlin continuation that lets Java call the suspending getAd. An Ad
                            // returned at once is shown immediately; otherwise the result arrives
                            // later in resumeWith and is posted to the UI thread.
                            Continuation<Ad> listener = new Continuation<Ad>() {
                                @NonNull
                                @Override
                                public CoroutineContext getContext() {
                                    return Dispatchers.getIO();
                                }

                                // A feed refresh suspends getAd, and its ad then comes here.
                                @Override
                                public void resumeWith(Object o) {
                                    // Results that are not an Ad, such as a failure, are ignored.
                                    if (o instanceof Ad) {
                                        runOnUiThread(() -> CommonUtility.showStandardOrNativeAd((Ad) o, viewGroup, null));
                                    }
                                }
                            };
                            // The weather ad is requested under the "weather" zone name.
                            Object ad = AdvertisingManager.INSTANCE.getAd("weather", listener);
                            if (ad instanceof Ad) {
                                CommonUtility.showStandardOrNativeAd((Ad) ad, viewGroup, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Phones hide the text label next to the listen-live icon.
        if (!mIsTablet) {
            View textView = findViewById(R.id.listenLiveText);
            textView.setVisibility(View.GONE);
        }
        mListenLiveIcon = findViewById(R.id.listenLiveIcon);
        mPlayerButton = findViewById(R.id.player_button);
        mListenLiveBottomHeadline = findViewById(R.id.listen_live_bottom_headline);
        mListenLiveBottomText = findViewById(R.id.listen_live_bottom_text);
        ProximaNovaTextView bottomText = findViewById(R.id.listen_live_bottom_text);
        Typeface font = Typeface.createFromAsset(getAssets(), "ProximaNova-Bold-Extra.otf");
        bottomText.setTypeface(font);
        mPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The play button needs the audio permissions and a connected service. Otherwise,
                // on API 30 and above, the tap is stored and the permissions are requested; on
                // older versions the tap does nothing.
                if (CommonUtility.INSTANCE.hasPermission(getApplicationContext(), CommonUtility.INSTANCE.getAudioRuntimePermissions()) && isServiceConnected) {
                    mPlayerButton.setEnabled(false);

                    // If live audio is playing, this pauses it. Otherwise it pauses any other
                    // playing item, hides the dock and starts live audio, possibly after a
                    // preroll.
                    if (liveAudioPlaying) {

                        requestAudioPause();
                        liveAudioPlaying = false;
                    } else {
                        if (audioService.isPlaying()) {
                            audioService.pause(audioService.getDataInfo());
                        }
                        if (mPlayerView != null) {
                            mPlayerView.pause();
                            mPlayerView.setVisibility(View.GONE);
                        }
                        requestAudioPlay();
                        liveAudioPlaying = true;
                    }
                    // Re-enables the button 200 ms later.
                    handler.postDelayed(runnable, 200);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The model is cleared so the replay after the grant only clicks the play
                    // button.
                    launchRequest = RPD_REQUEST.LIVE_AUDIO;
                    mModel = null;
                    requestRuntimePermissionDialog.launch(CommonUtility.INSTANCE.getAudioRuntimePermissions());
                }
            }
        });
        mBottomToolbar = findViewById(R.id.bottomToolbar);

        if (!getPackageName().contains("957") && !getPackageName().contains("1310")) {
            getPackageName().contains("570");
        }

        news = addViewToBottomToolbar(R.drawable.android_toolbar_news_deactive, "News");
        setNewsListener(news, cityNewsLogo);
        // Assigning mCurrentlySelectedTextView inside the call gives setBottomToolbarSelected a
        // non-null previous item, News itself.
        setBottomToolbarSelected(mCurrentlySelectedTextView = news);
        // Only for this package the close button reopens local news in a NewsFragment at position
        // 0 and hides the tabs; it starts hidden.
        if (getPackageName().equals("com.prilano.news1310")) {
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(view -> {
                cityNewsLogo.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                final NewsFragment fragment = new NewsFragment();
                final Bundle args = new Bundle();
                if (mLocalNewsMenuItem != null) {
                    args.putString("categoryKey", mLocalNewsMenuItem.category);
                    args.putString("adzoneKey", mLocalNewsMenuItem.adZone);
                    args.putString("videoAdzoneKey", mLocalNewsMenuItem.videoAdZone);
                }
                args.putInt("positionKey", 0);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment, NewsFragment.NAME).commitAllowingStateLoss();
                mAppBarLayout.setExpanded(true);
                if (mTabLayout.getVisibility() == View.VISIBLE) {
                    mTabLayout.setVisibility(View.GONE);
                }
            });
        }

        // Bottom items depend on the station type: CITYNEWS and NEWSWHEEL add Video, Audio and
        // Traffic, NEWSTALK adds only Audio, and every type ends with More.
        switch (defineType()) {
            case CITYNEWS:
                video = addViewToBottomToolbar(R.drawable.android_toolbar_video_default_deactive, "Video");
                // Each item follows the same steps: replace mainFragment, expand the app bar, hide
                // the tabs, mark the item, recheck the banner and turn news scrolling off in the
                // view model.
                video.setOnClickListener(view -> {
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:video");
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, VideoFragment.Companion.newInstance(), "VideoFragment").commitAllowingStateLoss();
                    mAppBarLayout.setExpanded(true);
                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(video);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);
                });
                audioReports = addViewToBottomToolbar(R.drawable.android_toolbar_audio_deactive_default, "Audio");
                audioReports.setOnClickListener(view -> {
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new OnDemandAudioFragment(), OnDemandAudioFragment.NAME).commitAllowingStateLoss();
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:audioreports");
                    mAppBarLayout.setExpanded(true);
                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(audioReports);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);
                });

                // Traffic always gets a new TrafficReportFragment, so earlier traffic state is not
                // kept.
                traffic = addViewToBottomToolbar(R.drawable.android_toolbar_traffic_deactive, "Traffic");
                traffic.setOnClickListener(view -> {
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:traffic");
                    mAppBarLayout.setExpanded(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new TrafficReportFragment(), TrafficReportFragment.NAME).commitAllowingStateLoss();
                    mAppBarLayout.setExpanded(true);

                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(traffic);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);

                });
                break;
            case NEWSTALK:
                // NEWSTALK leaves video and traffic null, so only paths that reach Audio or More
                // apply to it.
                audioReports = addViewToBottomToolbar(R.drawable.android_toolbar_audio_deactive_default, "Audio");
                audioReports.setOnClickListener(view -> {
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new OnDemandAudioFragment(), OnDemandAudioFragment.NAME).commitAllowingStateLoss();
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:audioreports");
                    mAppBarLayout.setExpanded(true);
                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(audioReports);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);
                });
                break;
            case NEWSWHEEL:
                video = addViewToBottomToolbar(R.drawable.android_toolbar_video_default_deactive, "Video");
                video.setOnClickListener(view -> {
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:video");
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, VideoFragment.Companion.newInstance(), "VideoFragment").commitAllowingStateLoss();


                    mAppBarLayout.setExpanded(true);
                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(video);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);
                });
                audioReports = addViewToBottomToolbar(R.drawable.android_toolbar_audio_deactive_default, "Audio");
                audioReports.setOnClickListener(view -> {
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new OnDemandAudioFragment(), OnDemandAudioFragment.NAME).commitAllowingStateLoss();
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:audioreports");
                    mAppBarLayout.setExpanded(true);
                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(audioReports);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);
                });
                traffic = addViewToBottomToolbar(R.drawable.android_toolbar_traffic_deactive, "Traffic");
                traffic.setOnClickListener(view -> {
                    ComScoreUtils.recordComScoreSectionChanges("bottomtab:traffic");
                    mAppBarLayout.setExpanded(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new TrafficReportFragment(), TrafficReportFragment.NAME).commitAllowingStateLoss();
                    mAppBarLayout.setExpanded(true);

                    if (mTabLayout.getVisibility() == View.VISIBLE) {
                        mTabLayout.setVisibility(View.GONE);
                    }
                    setBottomToolbarSelected(traffic);
                    checkBreakNewsAlert();
                    appActivityViewModel.setNewsScrollActive(false);

                });

                break;
        }


        // More is labelled with R.string.more, and setBottomToolbarSelected and
        // checkBreakNewsAlert compare against that same string.
        more = addViewToBottomToolbar(R.drawable.android_toolbar_more_deactive, getString(R.string.more));
        more.setOnClickListener(view -> {
            if (getPackageName().equals("com.prilano.news1310")) {
                cityNewsLogo.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }
            if (closeButton.getVisibility() == View.VISIBLE) {
                closeButton.setVisibility(View.GONE);
            }
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:menu");
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new MoreFragment(), MoreFragment.NAME).commitAllowingStateLoss();
            mAppBarLayout.setExpanded(true);

            if (mTabLayout.getVisibility() == View.VISIBLE) {
                mTabLayout.setVisibility(View.GONE);
            }
            setBottomToolbarSelected(more);
            checkBreakNewsAlert();
            appActivityViewModel.setNewsScrollActive(false);

        });

        // Added only if none was restored by tag; its ReadyEvent removes it.
        mPreloaderFragment = (PreloaderFragment) getSupportFragmentManager().findFragmentByTag(PreloaderFragment.NAME);
        if (mPreloaderFragment == null) {
            mPreloaderFragment = new PreloaderFragment();
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.applicationActivity, mPreloaderFragment, PreloaderFragment.NAME);
            ft.commitAllowingStateLoss();
        }

        // Title used for the live stream's DataInfo, e.g. the app name followed by the live header
        // text.
        mAudioText = getString(R.string.app_name) + " " + getString(R.string.header_fragment_live);
        mIsPrerollComplete = false;

        try {
            // Installs a platform HTTP response cache in the app cache directory, capped at
            // 125829120 bytes (120 MiB); onDestroy closes and deletes it.
            HttpResponseCache.install(new File(getCacheDir(), "http"), 125829120L);
        } catch (IOException e) {
            Logs.e(NAME + ".onCreate() :: HTTP response cache installation failed :: EXCEPTION: " + e);
        }

        if (audioService != null) {
            if (audioService.isPlaying())
                showPlayerView();
        }

        // Clicking News loads content for the selected tab. Before tabs exist,
        // getSelectedTabPosition is -1, getTabAt returns null and the listener returns early.
        if (news != null) {
            news.performClick();
        }
        // Up to API 30 the service starts at once. Above that it starts only if the audio
        // permissions are already granted; otherwise the permission launcher starts it after a
        // grant.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            startAndBindAudioService();
        }else{
            if (CommonUtility.INSTANCE.hasPermission(getApplicationContext(), CommonUtility.INSTANCE.getAudioRuntimePermissions())) startAndBindAudioService();
        }
        // Handles a deep link carried by the launch intent.
        openDeepLink(getIntent());
    }

    /**
     * Shows the tabs and reloads the selected tab's content, and restores the banner unless it was
     * dismissed. For CITYNEWS and NEWSWHEEL it also turns news scrolling on and refreshes the 24/7
     * stream.
     */
    private void setNewsListener(@NonNull TextView news, @NonNull ImageView cityNewsLogo) {
        news.setOnClickListener(view -> {
            if (getPackageName().equals("com.prilano.news1310")) {
                cityNewsLogo.setVisibility(View.VISIBLE);
            }
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:news");
            mAppBarLayout.setExpanded(true);
            if (mTabLayout.getVisibility() == View.GONE) {
                mTabLayout.setVisibility(View.VISIBLE);
            }
            // Re-running the listener replaces the content even when the tab did not change.
            tabSelectedListener.onTabSelected(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));
            if (!mIsBreakNewsDismissed) {
                mBreakingNewsView.setVisibility(View.VISIBLE);
            }
            setBottomToolbarSelected(news);
            // NEWSTALK does not get the scroll flag or the 24/7 refresh.
            if (defineType() == Type.CITYNEWS || defineType() == Type.NEWSWHEEL) {
                appActivityViewModel.setNewsScrollActive(true);
                appActivityViewModel.getLiveStream247();
            }
        });
    }


    /**
     * Gets  AppBarLayout
     */
    @NonNull
    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    /**
     * Shows the stored temperature with a degree sign and a copy of the drawable as the icon.
     */
    public void updateWeather(int resId) {
        mWeatherStatusText.setText(currentTemperature + Utilities.Symbol.DEGREE.id);

        // With resId 0 or less there is no drawable; the copy block then ends in its catch and the
        // icon view is cleared.
        BitmapDrawable icon = resId > 0 ? (BitmapDrawable) getResources().getDrawable(resId) : null;
        try {
            BitmapDrawable myIconCopy = null;
            Bitmap bCopy = icon.getBitmap().copy(icon.getBitmap().getConfig(), icon.getBitmap().isMutable());
            myIconCopy = new BitmapDrawable(bCopy);
            final int color = Color.BLACK;
            mWeatherStatusText.setTextColor(color);
            icon = myIconCopy;
        } catch (Exception ex) {
        }
        mWeatherStatusIcon.setImageDrawable(icon);
    }

    public void setWeatherVisibility(boolean isVisible) {
        weatherStatusContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the int overload, this one shows the given temperature text, not the stored value.
     */
    public void updateWeather(@NonNull final String temperature, @NonNull final String iconPath) {
        mWeatherStatusText.setText(temperature + Utilities.Symbol.DEGREE.id);
        mWeatherStatusText.setTextColor(Color.BLACK);
        // For these package names the listen-live label is also set to black.
        if (getPackageName().contains("660") || getPackageName().contains("1130") || getPackageName().contains("680")) {
            mWeatherStatusText.setTextColor(Color.BLACK);
            final TextView listenLiveText = findViewById(R.id.listenLiveText);
            listenLiveText.setTextColor(Color.BLACK);
        }
        // Glide loads the icon from the given path or URL asynchronously into the status icon.
        Glide.with(this).load(iconPath).into(mWeatherStatusIcon);
    }

    public void enableDockPlayer() {
        Logs.i("final val: " + isPlayerViewPresent);
        if (audioService != null)
            audioService.isPlaying();
    }

    /**
     * Records whether the dock was visible before hiding it, so callers can tell it had been
     * showing.
     */
    public void disableDockPlayer() {
        if (mPlayerView.getVisibility() == View.VISIBLE) {
            isPlayerViewPresent = true;
        }
        mPlayerView.setVisibility(View.GONE);
        Logs.i("Current playView val: " + isPlayerViewPresent);
    }

    /**
     * Add view to bootom bar
     *
     * @param drawable
     * @param str
     */
    private TextView addViewToBottomToolbar(int drawable, String str) {
        // Inflated without attaching so it can be styled first; the icon goes above the label.
        final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.application_activity_bottom_bar_item, mBottomToolbar, false);
        textView.setBackground(getResources().getDrawable(R.color.colorBlueDark));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        textView.setText(str);
        // The tag equals the label, which findViewWithTag lookups such as the "Local" search rely
        // on.
        textView.setTag(str);
        mBottomToolbar.addView(textView);
        return textView;
    }

    /**
     * Icons are chosen by comparing label text, so the labels here must match those given to
     * addViewToBottomToolbar; any other label falls back to the video icons. It first resets the
     * previous item, then highlights the new one and sends analytics.
     */
    private void setBottomToolbarSelected(TextView textView) {
        //Check for last selected
        if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("Audio")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_audio_deactive_default), null, null);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("Traffic")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_traffic_deactive), null, null);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase(getString(R.string.more))) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_more_deactive), null, null);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("News")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_news_deactive), null, null);
        } else {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_video_default_deactive), null, null);

        }

        // The close button is hidden on every bottom-item switch.
        if(closeButton.getVisibility() == View.VISIBLE) closeButton.setVisibility(View.GONE);
        // Index 1 of getCompoundDrawables is the top drawable set by addViewToBottomToolbar.
        mCurrentlySelectedTextView.getCompoundDrawables()[1].clearColorFilter();
        mCurrentlySelectedTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
        mCurrentlySelectedTextView.setBackground(getResources().getDrawable(R.color.colorBlueDark));

        //Set specify
        mCurrentlySelectedTextView = textView;
        // Only News shows the app logo; every other item hides it and shows its screen name
        // instead.
        if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("Audio")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_audio_active_default), null, null);
            appLogo.setVisibility(View.GONE);
            mScreenNameText.setVisibility(View.VISIBLE);
            mScreenNameText.setText(R.string.audio);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("Traffic")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_traffic_active), null, null);
            appLogo.setVisibility(View.GONE);
            mScreenNameText.setVisibility(View.VISIBLE);
            mScreenNameText.setText(R.string.traffic);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase(getString(R.string.more))) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_more_active), null, null);
            appLogo.setVisibility(View.GONE);
            mScreenNameText.setVisibility(View.VISIBLE);
            mScreenNameText.setText(R.string.more);
        } else if (mCurrentlySelectedTextView.getText().toString().equalsIgnoreCase("News")) {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_news_active), null, null);
            appLogo.setVisibility(View.VISIBLE);
            mScreenNameText.setVisibility(View.GONE);
        } else {
            mCurrentlySelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.android_toolbar_video_default_active), null, null);
            appLogo.setVisibility(View.GONE);
            mScreenNameText.setVisibility(View.VISIBLE);
            mScreenNameText.setText(R.string.video);
        }
        // The selected item gets the rule drawable as its background, and the others get the dark
        // blue colour.
        mCurrentlySelectedTextView.setBackground(getResources().getDrawable(R.drawable.ic_baseline_horizontal_rule_24));
        if (defineType() != Type.CITYNEWS) {
            mCurrentlySelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            mCurrentlySelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // News is tracked by tabSelectedListener instead. Video is tracked as page "video hub" and
        // the other items as "section".
        if (!getCurrentlySelectedBar().equals("News")) {
            if (getCurrentlySelectedBar().equals("Video")) {
                siteCatalyst.trackPageAndSection("video hub", getCurrentlySelectedBar(), null, null, null, null, null, null);
            } else {
                siteCatalyst.trackPageAndSection("section", getCurrentlySelectedBar(), null, null, null, null, null, null);
            }
        }
    }


    public String getCurrentlySelectedBar() {
        return mCurrentlySelectedTextView.getText().toString();
    }

    /**
     * Toggles playback of the current audio from the player view and updates the player view
     */
    @Override
    public void togglePlayPause(final boolean updatePlayState) {
        // Does nothing without a service.
        if (getAudioService() == null) {
            return;
        }
        // updatePlayState true forces a pause whatever the state; false flips between play and
        // pause for the service's current item.
        if (updatePlayState || getAudioService().isPlaying()) {
            getAudioService().pause(getAudioService().getDataInfo());
            mPlayerView.pause();
        } else {
            getAudioService().play(getAudioService().getDataInfo());
            if (getAudioService().getDataInfo() != null) {
                mPlayerView.play(getAudioService().getDataInfo().getText());
            }
        }
    }

    /**
     * Shows specific screen, e.g. News
     */
    public void showHomeScreen(String screenName) {
        // Mirrors the bottom-item clicks by name, without the scroll flag; any unknown name falls
        // through to Traffic.
        if (screenName.equalsIgnoreCase("News")) {
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:news");
            mAppBarLayout.setExpanded(true);
            if (mTabLayout.getVisibility() == View.GONE) {
                mTabLayout.setVisibility(View.VISIBLE);
            }
            tabSelectedListener.onTabSelected(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));
            if (!mIsBreakNewsDismissed) {
                mBreakingNewsView.setVisibility(View.VISIBLE);
            }
            setBottomToolbarSelected(news);
        } else if (screenName.equalsIgnoreCase("Audio")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new OnDemandAudioFragment(), OnDemandAudioFragment.NAME).commitAllowingStateLoss();
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:audioreports");
            mAppBarLayout.setExpanded(true);
            if (mTabLayout.getVisibility() == View.VISIBLE) {
                mTabLayout.setVisibility(View.GONE);
            }
            setBottomToolbarSelected(audioReports);
            checkBreakNewsAlert();
        } else if (screenName.equalsIgnoreCase("Video")) {
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:video");
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, VideoFragment.Companion.newInstance(), "VideoFragment").commitAllowingStateLoss();
            mAppBarLayout.setExpanded(true);
            if (mTabLayout.getVisibility() == View.VISIBLE) {
                mTabLayout.setVisibility(View.GONE);
            }
            setBottomToolbarSelected(video);
            checkBreakNewsAlert();

        } else if (screenName.equalsIgnoreCase(getString(R.string.more))) {
            // More does not switch screens here: it only shows the close button, which replaces
            // the content with MoreFragment and selects More when tapped.
            mAppBarLayout.setExpanded(true);
            mScreenNameText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(view -> {
                if (mTabLayout.getVisibility() == View.VISIBLE) {
                    mTabLayout.setVisibility(View.GONE);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new MoreFragment(), MoreFragment.NAME).commitAllowingStateLoss();
                closeButton.setVisibility(View.GONE);
                mAppBarLayout.setExpanded(true);

                if (mTabLayout.getVisibility() == View.VISIBLE) {
                    mTabLayout.setVisibility(View.GONE);
                }
                setBottomToolbarSelected(more);
                checkBreakNewsAlert();
            });
        } else {
            // Default branch for every name not matched above.
            ComScoreUtils.recordComScoreSectionChanges("bottomtab:traffic");
            mAppBarLayout.setExpanded(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new TrafficReportFragment(), TrafficReportFragment.NAME).commitAllowingStateLoss();
            mAppBarLayout.setExpanded(true);

            if (mTabLayout.getVisibility() == View.VISIBLE) {
                mTabLayout.setVisibility(View.GONE);
            }
            setBottomToolbarSelected(traffic);
            checkBreakNewsAlert();
        }
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingSupportActionMode(callback);
    }

    /**
     * Asks the user to enable location in the system settings
     */
    public void pleaseEnableGPS() {
        // Dialog that can't be cancelled; Yes opens the system location settings and No closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled for this app, you need it enabled for Interactive Ads. Do you want to enable it?")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Check GPS is enabled and return the best location available
     */
    @Nullable
    public Location getLocationWithCheckNetworkAndGPS(final Context context) {
        // Picks the more accurate of the last GPS and network fixes, else whichever one exists,
        // else null. If GPS is on but fine location isn't granted, it shows the dialog and returns
        // null even when a network fix exists.
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location lastGpsKnownLocation = null;
        if (isGpsEnabled) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                pleaseEnableGPS();
                return null;
            }
            lastGpsKnownLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        Location lastNetworkKnownLocation = null;
        if (isNetworkEnabled) {
            lastNetworkKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // A smaller getAccuracy radius wins, e.g. GPS at 30 m beats network at 500 m; a tie
        // returns GPS.
        if (lastGpsKnownLocation != null && lastNetworkKnownLocation != null) {
            if (lastGpsKnownLocation.getAccuracy() > lastNetworkKnownLocation.getAccuracy()) {
                return lastNetworkKnownLocation;
            }
            return lastGpsKnownLocation;

        }
        if (lastGpsKnownLocation != null) {
            return lastGpsKnownLocation;

        }
        if (lastNetworkKnownLocation != null) {
            return lastNetworkKnownLocation;
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mIsStarted is set before the validity check, so config loads treat the activity as
        // started from here on.
        mIsStarted = true;
        if (!Activities.isValid(this)) {
            return;
        }

        // Asks the preloader to fetch the config only when Data is new, the preloader is still
        // present and this is the first start since onCreate.
        if (mData.isNewInstance() && mPreloaderFragment != null && mSavedInstanceState != null) {
            mPreloaderFragment.update(mConfigJsonUrl);
        }

        checkNetwork();
        // Nulled so the preloader update above cannot repeat on later starts.
        mSavedInstanceState = null;

        Logs.w(NAME + ".onStart()");

        // Added on every start and removed in onStop, keeping the two calls paired.
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Network changes rerun checkNetwork while started; the receiver is unregistered in
        // onStop.
        registerReceiver(networkChangeReceiver, networkChangeReceiver.getIntentFilter());
        SharedPreferences pref = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Only writes the flag; commit writes it synchronously.
        if (pref.getBoolean("firstrun", true)) {
            pref.edit().putBoolean("firstrun", false).commit();
        }
        // Requests the temperature on every start; the result arrives as a bus event.
        mData.getCurrentTemperatureStore().getCurrentTemperature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.i("Entered foreground");
        Analytics.notifyEnterForeground();

        ConfigStore.Settings settings = ((ConfigStore.Settings) mData.getConfigStore().get("settings"));
        String mPlayUrl = settings.get(ConfigStore.Settings.SettingKey.ANDROID_GOOGLE_PLAY_URL);

        String url = mPlayUrl + getPackageName();
        // Once an update is known to be needed, the prompt is shown again on every resume.
        if (needUpdate) {
            mMessages.needUpdate(url);
        }

        // Resumes lifecycle data collection with the site-analytics context data; onPause stops
        // it.
        Map info = siteCatalyst.getContextData();
        Config.collectLifecycleData(AppActivity.this, info);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(NAME, NAME);
        Logs.w(NAME + ".onSaveInstanceState()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: lifecycle collection and the foreground signal stop here.
        Config.pauseCollectingLifecycleData();
        Analytics.notifyExitForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.w(NAME + ".onStop()");
        mIsStarted = false;

        // Dismisses any open message dialog before the activity stops.
        if (getMessages().getDialog() != null) {
            getMessages()
                    .getDialog()
                    .dismiss();
        }
        // Matches the register call in onStart.
        unregisterReceiver(networkChangeReceiver);
        mTabLayout.removeOnTabSelectedListener(tabSelectedListener);
    }


    @Override
    protected void onDestroy() {
        Logs.w(NAME + ".onDestroy");
        // Leaves the bus first, so no store events reach the views being torn down.
        EventBus.getDefault().unregister(this);
        mMessages.destroy();

        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        // Unbinds only if bindService succeeded.
        if (isBound) {
            unbindService(this);
            isBound = false;
        }

        // The service is stopped on every destroy, including recreation after a configuration
        // change, so playback ends then too.
        stopService(new Intent(this, defineAudioService()));
        isServiceConnected = false;

        if (audioService != null) {
            audioService.stop();
            audioService.setListener(null);
            audioService = null;
        }

        // Stops pending requests, clears the cached responses and drops the queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue.getCache().clear();
            mRequestQueue = null;
        }

        if (mBitmapCache != null) {
            mBitmapCache.destroy();
            mBitmapCache = null;
        }


        //Close and delete the installed http response cache
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        // close then delete removes the cache files; failures are only logged.
        if (cache != null) {
            try {
                cache.close();
                cache.delete();
            } catch (IllegalStateException ese) {
                Logs.printStackTrace(ese);
            } catch (IOException ex) {
                Logs.printStackTrace(ex);
            }
        }
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * startService keeps the service running apart from the binding. Each step is skipped while
     * already connected or bound, so repeated calls don't start or bind twice.
     */
    private void startAndBindAudioService() {
        mAudioServiceClass = defineAudioService();

        if (!isServiceConnected) {
            startService(new Intent(this, mAudioServiceClass));
        }

        // isBound takes bindService's return value, so a failed bind can be retried on the next
        // call.
        if (!isBound) {
            isBound = bindService(new Intent(this, mAudioServiceClass), this, BIND_AUTO_CREATE);
        }
    }

    private void requestAudioPlay() {
        // Plays live audio directly when a service exists and the preroll is done or there is no
        // preroll ad.
        if (audioService != null && (mIsPrerollComplete || videoPrerollAd == null)) {
            doLoadAudio();
        } else if (!mIsPrerollComplete) {
            requestAudioPause();
            if (!Activities.isValid(this)) {
                return;
            }

            final String adJson = videoPrerollAd != null ? videoPrerollAd.toString() : "{}";
            Intent intent = new Intent(this, VideoPlayer.class);
            // Fixed video id sent together with closeAfterAd true and no media controller, so the
            // player closes after the ad.
            intent.putExtra("videoId", "3457143868001");
            intent.putExtra("closeAfterAd", true);
            intent.putExtra("withMediaController", false);
            intent.putExtra("accountToken", getString(R.string.brightcove_account_token));
            intent.putExtra("cmsId", getString(R.string.brightcove_cms_id));
            intent.putExtra("ad", adJson);
            intent.putExtra("adZone", videoPrerollAd.adUnitId);
            intent.putExtra("VIDEO_TITLE", "");
            intent.putExtra("videoUrl", "");
            intent.putExtra("initial_orientation", getResources().getConfiguration().orientation);
            intent.putExtra("descriptionUrl", getDescriptionUrl());

            // If no activity can handle the intent, live audio starts without the preroll.
            if (Intents.isSupported(AppActivity.this, intent)) {
                startActivityForResult(intent, REQUEST_AUDIO_CODE);
            } else {
                doLoadAudio();
            }
        }
    }

    private void doLoadAudio() {
        if (audioService != null) {
            // Marks this play as started from a tap.
            audioService.setFromClickCheck(true);
        }
        // Fills the stream URL from the config properties when it is missing; the else branch
        // fills the details URL only when the stream URL was already set.
        if (mListenLiveUrl == null && mData != null && mData.getConfigStore() != null && mData.getConfigStore().get("properties") != null)
            mListenLiveUrl = ((ConfigStore.Properties) mData.getConfigStore().get("properties")).get(ConfigStore.Properties.PropertyKey.LISTEN_LIVE_URL);
        else if (mListenLiveUrlNameDetails == null && mData != null && mData.getConfigStore() != null && mData.getConfigStore().get("properties") != null)
            mListenLiveUrlNameDetails = ((ConfigStore.Properties) mData.getConfigStore().get("properties")).get(ConfigStore.Properties.PropertyKey.LISTEN_LIVE_DETAILS_URL);
        requestAudioPause();
        // The details URL is re-read from the properties on every play.
        mListenLiveUrlNameDetails = ((ConfigStore.Properties) mData.getConfigStore().get("properties")).get(ConfigStore.Properties.PropertyKey.LISTEN_LIVE_DETAILS_URL);
        final DataInfo dataInfo = new DataInfo(NAME, mListenLiveUrl, mAudioText, null);
        // The DataInfo carries this activity's NAME, which the play callback uses for its audio
        // lookup.
        audioService.play(dataInfo);
        mPlayerButton.setImageResource(R.drawable.radio_pause);
        mListenLiveBottomText.setText(R.string.menu_fragment_now_playing);
        getResources().getString(R.string.app_name);
        siteCatalyst.trackAudioAction(
                "audio",
                dataInfo.getFragmentName(),
                null,
                getPackageName(),
                dataInfo.getText(),
                null,
                "true",
                null,
                null,
                null
        );
    }

    private void getLiveRadioData(String url) {
        // The activity itself is the success and error listener; onResponse and onErrorResponse
        // update the headline and label.
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, this, this) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        jsObjRequest.setShouldCache(false);
        // Timeout from resources, at most 3 retries, default backoff multiplier; the request is
        // high priority and skips Volley's cache.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(getResources().getInteger(R.integer.live_radio_default_retry),
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsObjRequest);
    }

    public void requestAudioPause() {
        final OnDemandShowFragment onDemandShowFragment = (OnDemandShowFragment) getSupportFragmentManager().findFragmentByTag(OnDemandShowFragment.NAME);
        final OnDemandAudioFragment onDemandAudioFragment = (OnDemandAudioFragment) getSupportFragmentManager().findFragmentByTag(OnDemandAudioFragment.NAME);

        // Refreshes the on-demand fragments first so their item states update.
        if (onDemandAudioFragment != null) {
            onDemandAudioFragment.refresh();
        }

        if (onDemandShowFragment != null) {
            onDemandShowFragment.refresh();
        }

        // Pauses only when something is playing and has a current item.
        if (audioService != null && audioService.isPlaying() && audioService.getDataInfo() != null) {
            audioService.pause(audioService.getDataInfo());

            // The live button is reset only when live audio was the stream that got paused.
            if (liveAudioPlaying) {
                mPlayerButton.setImageResource(R.drawable.radio_play);
                mListenLiveBottomText.setText(R.string.live_radio);
                liveAudioPlaying = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_AUDIO_CODE) {
            // RESULT_OK from the preroll player marks the preroll done.
            mIsPrerollComplete = resultCode == RESULT_OK;

            if (mIsPrerollComplete) {
                requestAudioPlay();
            } else {
                // Any other result, such as the user backing out, leaves live audio off, and the
                // next tap shows the preroll again.
                liveAudioPlaying = false;
            }
        }
    }


    public void checkNetwork() {
        if (!Activities.isValid(this)) {
            return;
        }

        // Online: closes the message dialog only if its tag parses to 0 and removes the overlay.
        // Offline: shows the network-down message.
        if (Networks.hasNetwork(this) != null) {
            final EasyDialog dialog = getMessages().getDialog();
            if (dialog != null) {
                if (dialog.getTag() != null) {
                    // Non-numeric tags stay at -1 and the dialog is left open.
                    int tag = -1;
                    try {
                        tag = Integer.parseInt(dialog.getTag().toString());
                    } catch (NumberFormatException e) {
                        // ignore
                    }

                    if (tag == 0) {
                        dialog.dismiss();
                        removePreloader();
                    }
                }
            }
        } else {
            // Shown through Messages; the online branch later closes a dialog tagged 0.
            getMessages().networkDown();
        }
    }


    /**
     * Both a new connection and a lost connection rerun checkNetwork, which decides from the
     * current network state.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver() {
        @Override
        public void onConnectionCreated(final NetworkInfo info, final boolean isWifi) {
            checkNetwork();
        }

        @Override
        public void onConnectionLost() {
            checkNetwork();
        }
    };


    /*  Deeplinking Work */
    private String getUrl(String url) {
        // Returns the text between "deeplink=" and the first "?". E.g.
        // "deeplink=https%3A%2F%2Fa.example%2Fp?isNative=true" gives
        // "https%3A%2F%2Fa.example%2Fp". Without the marker, start becomes 8 (-1 + 9).
        int start = url.indexOf(DEEP_LINK + "=") + (DEEP_LINK + "=").length();
        // If the "?" comes before the start or is missing, substring throws
        // IndexOutOfBoundsException, which openDeepLink turns into an empty URL.
        int end = url.indexOf('?');
        return url.substring(start, end);
    }

    private String getQuery(String url) {
        // Everything after the first "?". With no "?", indexOf is -1 and the whole string is
        // returned.
        int start = url.indexOf('?');
        return url.substring(start + 1);
    }

    private void openDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents whose type is exactly "deeplink" are handled.
        if (!Objects.equals(intent.getType(), DEEP_LINK)) {
            return;
        }
        // The work runs 500 ms later on the main thread.
        Handler handler =new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            deepLinkCheck = true;
            final Bundle args = new Bundle();
            Map<String, String> ans = new HashMap<>();
            String link = intent.getStringExtra(DEEP_LINK);
            String temp = null;
            try {
                // A decoding failure or a missing marker gives an empty URL, which selects the
                // breaking-news path.
                temp = URLDecoder.decode(getUrl(link), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                temp = "";
            } catch (IndexOutOfBoundsException e2) {
                temp = "";
            }
            ans.put(DEEP_LINK_URL_KEY, temp);

            // Splits on "&", skips parts without "=", decodes each value and lets later duplicates
            // overwrite earlier ones. E.g. "isNative=true&title=A%20B" gives isNative "true" and
            // title "A B".
            for (String arg : getQuery(link).split("&")) {
                if (arg.indexOf('=') < 0) {
                    continue;
                }
                String parameter = arg.substring(0, arg.indexOf('='));
                String value = arg.substring(arg.indexOf('=') + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                    ans.put(parameter, value);
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
            }

            // No target URL shows BreakingNewsFragment; resource defaults fill a missing default
            // or header text, while the message text may stay null.
            if (ans.get(DEEP_LINK_URL_KEY).isEmpty()) {
                String breakingNewsTextDefault = ans.get(DEEP_LINK_BREAKING_DEFAULT_KEY);
                String breakingNewsHeaderText = ans.get(DEEP_LINK_BREAKING_TITLE_KEY);
                String breakingNewsContentText = ans.get(DEEP_LINK_BREAKING_MESSAGE_KEY);
                if (TextUtils.isEmpty(breakingNewsTextDefault)) {
                    breakingNewsTextDefault = getString(R.string.breaking_news_fallback_content_text);
                }
                if (TextUtils.isEmpty(breakingNewsHeaderText)) {
                    breakingNewsHeaderText = getString(R.string.breaking_news_fallback_header_text);
                }

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_detail_layout, new BreakingNewsFragment().create(breakingNewsTextDefault, breakingNewsContentText, breakingNewsHeaderText), BreakingNewsFragment.NAME).addToBackStack(BreakingNewsFragment.NAME).commitAllowingStateLoss();
            } else {
                // The target must match the platform's web-URL pattern; if it doesn't, nothing
                // opens, but the app bar still collapses below.
                if (Patterns.WEB_URL.matcher(ans.get(DEEP_LINK_URL_KEY)).matches()) {
                    activity.disableBNA(true);
                    // Native content opens as a NewsDetailsFragment; everything else opens in a
                    // WebViewFragment.
                    boolean isNativeContent = Boolean.valueOf(ans.get(DEEP_LINK_IS_NATIVE_KEY));
                    if (isNativeContent) {
                        // Placeholder article with id "1" whose details carry only the target URL.
                        ArticleModel model = new ArticleModel("1", "",
                                "uncategorized", "uncategorized", "standard", System.currentTimeMillis(), true);
                        model.addDetails(null, null, null, null, "", ans.get(DEEP_LINK_URL_KEY), 0, null, null, null, null, null, null, null, null);
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                                .replace(R.id.frame_detail_layout, NewsDetailsFragment.newInstance(model), NewsDetailsFragment.NAME).addToBackStack(NewsDetailsFragment.NAME).commitAllowingStateLoss();

                    } else {
                        // The WebViewFragment is flagged as opened from a deep link and titled
                        // "deeplink".
                        final WebViewFragment fragment = new WebViewFragment();
                        deepLink = ans.get(DEEP_LINK_URL_KEY);
                        if (deepLink == null) {
                            return;
                        }
                        args.putString(URL_KEY, deepLink);
                        args.putString(TITLE_KEY, "deeplink");
                        args.putBoolean(WebViewFragment.OPENED_FROM_DEEP_LINK_KEY, true);

                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_detail_layout, fragment, WebViewFragment.NAME).addToBackStack(WebViewFragment.NAME).commitAllowingStateLoss();
                    }
                }
            }
            // Collapses the app bar; onBackPressed later makes it visible through deepLinkCheck.
            if (getAppBarLayout() != null) {
                AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
                appBarLayout.setExpanded(false);
            }
        }, 500);
    }

    private void addHelpFragment(@NonNull final String key) {
        // For the two known keys, the page is shown once per install and tracked in preferences
        // named after this activity: the landing key gives page 0, the post key page 1.
        if (HELP_FRAGMENT_POST_KEY.equals(key) || HELP_FRAGMENT_LANDING_KEY.equals(key)) {
            final SharedPreferences preferences = getSharedPreferences(AppActivity.NAME, Context.MODE_PRIVATE);
            if (preferences != null && !preferences.getBoolean(key, false)) {
                removeFragment(HelpFragment.NAME, true, true);
                final HelpFragment fragment = HelpFragment.newInstance(HELP_FRAGMENT_LANDING_KEY.equals(key) ? 0 : 1, true);
                // The entry is added with a null name, so HelpFragment.RemoveEvent's pop removes
                // it and onBackStackChanged never makes it the back listener.
                getSupportFragmentManager().beginTransaction().add(R.id.applicationActivity, fragment, HelpFragment.NAME).addToBackStack(null).commitAllowingStateLoss();
                preferences.edit().putBoolean(key, true).apply();
            }
        } else {
            // Any other key always shows the default help page, replacing an existing one.
            removeFragment(HelpFragment.NAME, true, true);
            final HelpFragment fragment = new HelpFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.applicationActivity, fragment, HelpFragment.NAME).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void addSubmitFragment() {
        // Opens the "submit" menu URL in a form fragment over the content, on the back stack.
        final ConfigStore.Menu menuModels = (ConfigStore.Menu) mData.getConfigStore().get("menu");
        final MenuModel menuModel = menuModels.get("submit");
        if (menuModel != null && !TextUtils.isEmpty(menuModel.url)) {
            final String title = getString(R.string.application_file_dialog_title);
            final SubmitFormFragment fragment = SubmitFormFragment.newInstance(R.layout.submit_fragment, R.id.webView, R.id.progressBar, menuModel.url, title, 0, false);
            getSupportFragmentManager().beginTransaction().add(R.id.mainFragment, fragment, SubmitFormFragment.NAME).addToBackStack(SubmitFormFragment.NAME).commitAllowingStateLoss();
        } else {
            // A missing entry or empty URL shows a short toast at the bottom centre instead.
            final Toast toast = Toast.makeText(this, R.string.application_error_empty_result, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Returned by defineType. It decides the bottom items, the bottom-logo fallback and whether
     * News refreshes scrolling and the 24/7 stream.
     */
    public enum Type {CITYNEWS, NEWSTALK, NEWSWHEEL}

    private void setAdsUtilPath() {
        // debug_mode picks the staging or production ad endpoint, mirroring the config URL choice
        // in onCreate.
        final Environment.BaseEndPoint environment = AdvertisingManager.INSTANCE.getEnvironment();
        String adEndPoint = (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("debug_mode", false) ? Environment.BaseEndPoint.STAGING : Environment.BaseEndPoint.PRODUCTION).getUrl();
        environment.setUrl(adEndPoint);
    }

    private void getParameters(String input, int index1, HashMap<String, String> args) {
    }

    private void createNewsFragmentIfNews957OrNews1310() {
        // Clicks the bottom item tagged "Local" when one exists and the package name contains
        // "957" or "1310".
        Optional.ofNullable((View) mBottomToolbar.findViewWithTag("Local"))
                .filter(v -> getPackageName().contains("957") || getPackageName().contains("1310"))
                .ifPresent(View::performClick);
    }

    public void playListenLive() {
        // Goes through a simulated button tap, so the permission, service and preroll checks all
        // apply. Does nothing while live audio is playing or the activity is finishing.
        if (!isFinishing() && !liveAudioPlaying) {
            mPlayerButton.performClick();
        }
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString returns an empty string for a missing "name", so the headline is then cleared
        // while the label follows liveAudioPlaying.
        if (response.optString("name") != null) {
            mListenLiveBottomText.setText(liveAudioPlaying ? R.string.menu_fragment_now_playing : R.string.live_radio);
            mListenLiveBottomHeadline.setText(response.optString("name"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure only the label is reset; the last headline stays.
        mListenLiveBottomText.setText(R.string.live_radio);
    }

    private TextSizeChangeListener textSizeChangeListener = null;

    /**
     * Three independent slots, one per screen; each setter replaces its previous listener, and
     * null clears it.
     */
    public void setTextSizeChangeListener(final TextSizeChangeListener textSizeChangeListener) {
        this.textSizeChangeListener = textSizeChangeListener;
    }

    private TextSizeChangeListener topStoriesTextSizeChangeListener = null;

    public void setTopStoriesTextSizeListener(final TextSizeChangeListener textSizeChangeListener) {
        this.topStoriesTextSizeChangeListener = textSizeChangeListener;
    }

    private TextSizeChangeListener newsTextSizeChangeListener = null;

    public void setNewsTextSizeListener(final TextSizeChangeListener textSizeChangeListener) {
        this.newsTextSizeChangeListener = textSizeChangeListener;
    }

    @Override
    public void onTextSizeSelected() {
        // Notifies whichever of the three listeners are set, in a fixed order.
        if (textSizeChangeListener != null) {
            textSizeChangeListener.onTextSizeChange();
        }
        if (topStoriesTextSizeChangeListener != null) {
            topStoriesTextSizeChangeListener.onTextSizeChange();
        }
        if (newsTextSizeChangeListener != null) {
            newsTextSizeChangeListener.onTextSizeChange();
        }
    }

    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A null tab leaves the position at -1 and returns without changes.
            int tabPosition = -1;
            if (tab != null) {
                tabPosition = tab.getPosition();
            }
            if (tabPosition == -1) {
                return;
            }
            // Position 0 is always the synthetic Top Stories entry.
            if (tabPosition == 0) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new TopStoriesFragment(), TopStoriesFragment.TAG).commitAllowingStateLoss();
                siteCatalyst.trackPageAndSection("homepage", "news", "top stories", null, null, null, null, null);
                selectedTabName = "Top Stories";
            } else {
                // Other tabs carry their MenuModel as the tag and open a NewsFragment for its
                // category, ad zone and video ad zone.
                final MenuModel menuModel = (MenuModel) tab.getTag();
                if (menuModel != null && !TextUtils.isEmpty(menuModel.category)) {

                    final NewsFragment fragment = new NewsFragment();
                    final Bundle args = new Bundle();
                    args.putString("categoryKey", menuModel.category);
                    args.putString("adzoneKey", menuModel.adZone);
                    args.putString("videoAdzoneKey", menuModel.videoAdZone);
                    args.putInt("positionKey", 0);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment, NewsFragment.NAME).commitAllowingStateLoss();
                    siteCatalyst.trackPageAndSection("section", "news", menuModel.title, null, null, menuModel.category, null, null);
                    selectedTabName = menuModel.title;
                } else {
                    // A tab whose model has no category is removed instead of opened.
                    mTabLayout.removeTab(tab);
                }
            }
            // Runs after every handled selection, so going offline shows the network-down message.
            checkNetwork();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onItemSelected(Object mModel) {

        // VideoData opens a list screen in the detail frame without any permission check.
        if (mModel instanceof VideoData) {
            disableBNA(true);
            disableDockPlayer();

            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim)
                    .replace(R.id.frame_detail_layout, VideoModuleViewMoreFragment.newInstance(((VideoData) mModel)), "VideoModuleViewMoreFrag").addToBackStack(null).commitAllowingStateLoss();
        } else {
            // Every other model needs the video permissions and a connected service; on a miss,
            // API 30 and above store the model and request the permissions.
            if (CommonUtility.INSTANCE.hasPermission(getApplicationContext(), CommonUtility.INSTANCE.getVideoRuntimePermissions()) && isServiceConnected) {

                String adJson = videoPrerollAd != null ? videoPrerollAd.toString() : "{}";
                Intent intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("accountToken", getString(R.string.brightcove_account_token));
                intent.putExtra("cmsId", getString(R.string.brightcove_cms_id));
                intent.putExtra("ad", adJson);
                if (videoPrerollAd != null) {
                    intent.putExtra("adZone", videoPrerollAd.adUnitId);
                }
                intent.putExtra("closeAfterAd", false);

                intent.putExtra("stationName", Devices.getAppName(activity));
                intent.putExtra("initial_orientation", getResources().getConfiguration().orientation);
                intent.putExtra("descriptionUrl", activity.getDescriptionUrl());
                // 24/7 streams get a whole-day live window, 00:00 to 23:59.
                if (mModel instanceof Livestream247) {
                    try {
                        Date modifiedDate = CommonUtility.INSTANCE.toDate(((Livestream247) mModel).getDateModified());
                        Calendar calendar = CommonUtility.INSTANCE.toCalendar(modifiedDate);
                        intent.putExtra("videoId", ((Livestream247) mModel).getVideocms().getId());
                        intent.putExtra("VIDEO_TITLE", ((Livestream247) mModel).getTitle());
                        intent.putExtra("videoUrl", ((Livestream247) mModel).getUrl());
                        intent.putExtra("publishedTime", modifiedDate.getTime() / 1000);
                        intent.putExtra("liveTitle", ((Livestream247) mModel).getTitle());
                        intent.putExtra("isLive", true);
                        intent.putExtra("endHour", 23);
                        intent.putExtra("endMin", 59);
                        intent.putExtra("startHour", 0);
                        intent.putExtra("startMin", 0);
                        intent.putExtra("zoneID", calendar.getTimeZone().getID());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mModel instanceof OtherLivestream) {
                    try {
                        // Scheduled streams start only when now is strictly between start and end.
                        // E.g. 18:30 to 20:00 gives startHour 18, startMin 30, endHour 20, endMin
                        // 0; outside that window nothing happens.
                        Date endTime = CommonUtility.INSTANCE.toDate(((OtherLivestream) mModel).getEndTime());
                        Date startTime = CommonUtility.INSTANCE.toDate(((OtherLivestream) mModel).getStartTime());
                        Date publishDate = CommonUtility.INSTANCE.toDate(((OtherLivestream) mModel).getVideo().getDateModified());
                        Calendar endCal = CommonUtility.INSTANCE.toCalendar(endTime);
                        Calendar startCal = CommonUtility.INSTANCE.toCalendar(startTime);
                        Calendar publishCal = CommonUtility.INSTANCE.toCalendar(publishDate);
                        Date current = Calendar.getInstance().getTime();
                        // The start and end are compared as instants, while the extras carry hour
                        // and minute fields from the calendars.
                        if (current.after(startTime) && current.before(endTime)) {
                            intent.putExtra("videoId", ((OtherLivestream) mModel).getVideo().getVideocms().getId());
                            intent.putExtra("VIDEO_TITLE", ((OtherLivestream) mModel).getVideo().getTitle());
                            intent.putExtra("liveTitle", ((OtherLivestream) mModel).getVideo().getTitle());
                            intent.putExtra("publishedTime", publishDate.getTime() / 1000);
                            intent.putExtra("zoneID", publishCal.getTimeZone().getID());
                            intent.putExtra("isLive", true);
                            intent.putExtra("endHour", endCal.get(Calendar.HOUR_OF_DAY));
                            intent.putExtra("endMin", endCal.get(Calendar.MINUTE));
                            intent.putExtra("startHour", startCal.get(Calendar.HOUR_OF_DAY));
                            intent.putExtra("startMin", startCal.get(Calendar.MINUTE));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mModel instanceof VideoPost) {
                    try {
                        // Posted videos are on-demand: no isLive or window extras are added.
                        Date publishDate = CommonUtility.INSTANCE.toDate(((VideoPost) mModel).getDateModified());
                        Calendar publishCal = CommonUtility.INSTANCE.toCalendar(publishDate);
                        intent.putExtra("videoId", ((VideoPost) mModel).getVideocms().getId());
                        intent.putExtra("VIDEO_TITLE", ((VideoPost) mModel).getTitle());
                        intent.putExtra("videoUrl", ((VideoPost) mModel).getUrl());
                        intent.putExtra("publishedTime", publishDate.getTime() / 1000);
                        intent.putExtra("zoneID", publishCal.getTimeZone().getID());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mModel instanceof ArticleModel) {
                    // Times come from the playlist store maps keyed by title; if either is
                    // missing, both become (-1, -1). zoneID may be null.
                    ArticleModel model = (ArticleModel) mModel;
                    Pair<Integer, Integer> endTimes = getLiveVideoPlaylistStore().getEndTimes().get(model.getTitle());
                    Pair<Integer, Integer> startTimes = getLiveVideoPlaylistStore().getStartTimes().get(model.getTitle());
                    String zoneID = getLiveVideoPlaylistStore().getZoneIDs().get(model.getTitle());
                    // Both pairs are reset together, so the player never gets one real window end
                    // with a placeholder on the other.
                    if (endTimes == null || startTimes == null) {
                        endTimes = Pair.create(-1, -1);
                        startTimes = Pair.create(-1, -1);
                    }
                    intent.putExtra("videoId", model.id);
                    intent.putExtra("VIDEO_TITLE", model.getTitle());
                    intent.putExtra("isLive", true);
                    intent.putExtra("videoUrl", "");
                    intent.putExtra("endHour", endTimes.first);
                    intent.putExtra("endMin", endTimes.second);
                    intent.putExtra("startHour", startTimes.first);
                    intent.putExtra("startMin", startTimes.second);
                    intent.putExtra("zoneID", zoneID);
                    intent.putExtra("liveTitle", model.getTitle());
                    startActivity(intent);
                }
            } else {
                // Stores the model so the permission grant can replay this selection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    launchRequest = RPD_REQUEST.VIDEO;
                    this.mModel = mModel;
                    requestRuntimePermissionDialog.launch(CommonUtility.INSTANCE.getVideoRuntimePermissions());
                }
            }
        }
    }

    @Override
    public void onAudioClick(int position, @NonNull final Object mModel) {
        // Playback needs the audio permissions and a connected service; otherwise, on API 30 and
        // above, the position and model are stored for the replay.
        if (CommonUtility.INSTANCE.hasPermission(getApplicationContext(), CommonUtility.INSTANCE.getAudioRuntimePermissions()) && isServiceConnected) {
            if (getAudioService() != null && mModel instanceof AudioModel) {
                AudioModel audioModel = (AudioModel) mModel;
                // A show with exactly one post is played directly with parent index and name as
                // extras.
                if (audioModel.posts.length == 1) {
                    AudioInfo audioInfo = audioModel.posts[0];
                    final Bundle args = new Bundle();
                    args.putInt("parent_index", position);
                    args.putString("parent_name", audioModel.name);
                    // Titles decide the action: the same title playing pauses it, another playing
                    // item is swapped for this one, and idle starts it.
                    if (getAudioService().isPlaying() && getAudioService().getDataInfo().getText().equals(audioInfo.post_title)) {
                        getAudioService().pause(getAudioService().getDataInfo());
                        return;
                    } else if (getAudioService().isPlaying()) {
                        getAudioService().pause(getAudioService().getDataInfo());
                        getAudioService().play(new DataInfo(NAME, audioInfo.url, audioInfo.post_title, args));
                        showPlayerView();
                        return;
                    } else {
                        getAudioService().play(new DataInfo(NAME, audioInfo.url, audioInfo.post_title, args));
                        showPlayerView();
                        return;
                    }
                }
            }
            // Shows with several posts open a list fragment with the cache index.
            if (mModel instanceof AudioModel && ((AudioModel) mModel).posts.length > 1) {
                final Bundle args = new Bundle();
                args.putInt("cache_index", position);
                final Fragment fragment = new OnDemandShowFragment();
                fragment.setArguments(args);
                // Plain commit throws if it runs after the state has been saved, unlike the
                // commitAllowingStateLoss calls elsewhere.
                getSupportFragmentManager().beginTransaction().add(R.id.mainFragment, fragment, OnDemandShowFragment.NAME).addToBackStack(OnDemandShowFragment.NAME).commit();
            } else if (mModel instanceof AudioInfo) {
                // A single AudioInfo follows the same three-way title rule, with child index and
                // name as extras.
                final Bundle extras = new Bundle();
                extras.putInt("child_index", position);
                AudioInfo audioInfo = (AudioInfo) mModel;
                extras.putString("child_name", audioInfo.post_name);
                if (getAudioService().isPlaying() && getAudioService().getDataInfo().getText().equals(audioInfo.post_title)) {
                    getAudioService().pause(getAudioService().getDataInfo());
                } else if (getAudioService().isPlaying()) {
                    getAudioService().pause(getAudioService().getDataInfo());
                    getAudioService().play(new DataInfo(NAME, audioInfo.url, audioInfo.post_title, extras));
                    showPlayerView();
                } else {
                    getAudioService().play(new DataInfo(NAME, audioInfo.url, audioInfo.post_title, extras));
                    showPlayerView();
                }
            }
        } else {
            // Permissions missing or service not connected: API 30 and above request the audio
            // permissions and replay this click after a grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                launchRequest = RPD_REQUEST.AUDIO;
                mAudioPosition = position;
                this.mModel = mModel;
                requestRuntimePermissionDialog.launch(CommonUtility.INSTANCE.getAudioRuntimePermissions());
            }
        }
    }

    /*
     * Displays specific Permission Dialog based on Android API level and requested permissions
     */
    @SuppressLint("ApplySharedPref")
    private void showPermissionStatusDialog(Map<String, Boolean> map, RPD_REQUEST requestType) {
        StringBuilder permissionTitle = new StringBuilder();
        StringBuilder permissionMessage = new StringBuilder();
        boolean shouldRequestAgain = false;

        // On API 23 and above the title and message are built. Below that, the dialog shows with
        // empty text and the settings button.
        if (Build.VERSION.SDK_INT >= 23) {
            // If the system would show a rationale, checked for notifications first and then phone
            // state, the dialog offers to ask again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                shouldRequestAgain = true;
                permissionTitle.append(String.format(getString(R.string.rpd_permission_title), getString(R.string.rpd_permission_to_notification)));
                permissionMessage.append(String.format(getString(R.string.rpd_user_rationale_permission_message), requestType.equals(RPD_REQUEST.VIDEO) ? getString(R.string.rpd_video_permission) : getString(R.string.rpd_audio_permission), getString(R.string.rpd_permission_to_notification)));
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                shouldRequestAgain = true;
                permissionTitle.append(String.format(getString(R.string.rpd_permission_title), getString(R.string.rpd_permission_to_phone)));
                permissionMessage.append(String.format(getString(R.string.rpd_user_rationale_permission_message), requestType.equals(RPD_REQUEST.VIDEO) ? getString(R.string.rpd_video_permission) : getString(R.string.rpd_audio_permission), getString(R.string.rpd_permission_to_phone)));
            } else {
                // Otherwise the title lists denied permissions in the map's iteration order. E.g.
                // both denied gives the notification name, the "and" text, the phone name and the
                // title template with an empty argument.
                List<Map.Entry<String, Boolean>> entryList = new ArrayList<>(map.entrySet());
                ListIterator<Map.Entry<String, Boolean>> onPermissionResult = entryList.listIterator();
                permissionMessage.append(String.format(getString(R.string.rpd_user_denied_permission_message), requestType.equals(RPD_REQUEST.VIDEO) ? getString(R.string.rpd_video_permission) : getString(R.string.rpd_audio_permission)));
                while (onPermissionResult.hasNext()) {
                    Map.Entry<String, Boolean> entry = onPermissionResult.next();
                    if (Objects.equals(entry.getKey(), Manifest.permission.POST_NOTIFICATIONS) && !entry.getValue()) {
                        permissionTitle.append(getString(R.string.rpd_permission_to_notification));

                    } else if (Objects.equals(entry.getKey(), Manifest.permission.READ_PHONE_STATE) && !entry.getValue()) {
                        permissionTitle.append(getString(R.string.rpd_permission_to_phone));
                    }
                    // Peeks at the next entry to decide on the connector, then steps back so the
                    // loop still visits it.
                    if (onPermissionResult.hasNext()) {
                        Map.Entry<String, Boolean> nextEntry = onPermissionResult.next();
                        if (!entry.getValue() && !nextEntry.getValue()) {
                            permissionTitle.append(getString(R.string.rpd_and));
                        }
                        // previous returns the peeked entry and moves the cursor back before it.
                        onPermissionResult.previous();
                    } else {
                        permissionTitle.append(String.format(getString(R.string.rpd_permission_title),""));
                    }
                }
            }
        }
        // The dialog can't be cancelled; the negative button only closes it.
        AlertDialog.Builder rpdPermissionBuilder = new AlertDialog.Builder(this);
        rpdPermissionBuilder.setTitle(permissionTitle.toString());
        rpdPermissionBuilder.setMessage(permissionMessage.toString());
        rpdPermissionBuilder.setCancelable(false);
        rpdPermissionBuilder.setNegativeButton(getString(R.string.rpd_cancel_button), (dialog, which) -> dialog.dismiss());
        // Ask-again relaunches the same permission keys; the result reuses the stored
        // launchRequest.
        if (shouldRequestAgain) {
            rpdPermissionBuilder.setPositiveButton(getString(R.string.rpd_ask_again_button), (dialog, which) -> {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestRuntimePermissionDialog.launch(map.keySet().toArray(new String[0]));
                }
            });
        } else {
            // Otherwise the positive button opens this app's system details screen through a
            // "package" URI.
            rpdPermissionBuilder.setPositiveButton(getString(R.string.rpd_ask_settings_button), (dialog, which) -> {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            });
        }
        rpdPermissionBuilder.create().show();
    }

    public void showPlayerView() {
    }
}
