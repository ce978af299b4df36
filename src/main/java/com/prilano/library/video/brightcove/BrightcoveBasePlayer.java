/*
 * Hosts a Brightcove video view of type T inside an inflated layout that has a progress bar and a
 * text view. It resolves what to play and forwards player, ad and lifecycle events to the
 * callbacks held in Parameters. A playId call stores Parameters and runs setup, which wires the
 * media controller, optional Google IMA ads and the playback listeners. It then either looks the
 * video up in the Catalog by id, account and policy, or builds a video from a URL. setup returns
 * early while player is null, so a subclass has to assign player before playId is called.
 * Attaching to a window registers activity lifecycle forwarding; detaching unregisters it and runs
 * onDestroy.
 */
package com.prilano.library.video.brightcove;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.ima.AdDisplayContainerFactory;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.ima.GoogleIMAVideoAdPlayer;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.LifecycleUtil;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.ixdenor.analytics.mobile.rog.IMAMoatPlugin;
import com.ixdenor.analytics.mobile.rog.IMATrackerManager;
import com.ixdenor.analytics.mobile.rog.MoatFactory;
import com.prilano.library.video.R;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.SSLHandshakeException;

/**
 * Declares to the Brightcove event system which event types this component emits and listens for;
 * the "*" entry covers the catch-all logger that setupPlaybackEvents can register.
 */
@Emits(events = {
        "registerPlugin",
        "unregisterPlugin",
        "videoDurationChanged"
})
@ListensFor(events = {
        "*",
        "readyToPlay",
        "willChangeVideo",
        "willInterruptContent",
        "willResumeContent",
        "didPlay",
        "didStop",
        "didPause",
        "progress",
        "bufferedUpdate",
        "didEnterFullScreen",
        "didExitFullScreen",
        "didGoLive",
        "caption",
        "captionsAvailable",
        "cuePoint",
        "adStarted",
        "adCompleted",
        "adPaused",
        "adResumed",
        "adError",
        "activityCreated",
        "activityStarted",
        "activityResumed",
        "activitySaveInstanceState",
        "activityPaused",
        "activityStopped",
        "activityDestroyed",
        "adsRequestForVideo",
        "adsManagerLoaded",
        "didFailToPlayAd",
        "bufferingStarted",
        "bufferingCompleted",
        "seekbarDraggingStart"
})
public abstract class BrightcoveBasePlayer<T extends BaseVideoView> extends RelativeLayout {

    // Log tag for the static helpers and ad tag logging; instance error logs use name instead,
    // which is the runtime subclass name.
    public static final String TAG = BrightcoveBasePlayer.class.getSimpleName();

    // Ad tag template, its empty parameters are filled in by dfpUrlFrom()
    private static final String DFP_URL =
            "https://pubads.g.doubleclick.net/gampad/ads?" +
                    "ad_rule=&" +
                    "ciu_szs=&" +
                    "cmsid=&" +
                    "correlator=&" +
                    "description_url=&" +
                    "env=vp&gdfp_req=1&" +
                    "impl=s&" +
                    "iu=&" +
                    "output=&" +
                    "pp=&" +
                    "sz=640x360&" +
                    "unviewed_position_start=1&" +
                    "vid=&" +
                    "cust_params=";

    // Key read from a video's customFields map when the Catalog returns a video whose duration is
    // zero; videoListener.onVideo copies its value into the defaultUrl property.
    private final static String WIDEVINE_LICENSE_FIELD = "widevinelicenseuri";

    // Content view, null until a subclass assigns it; start, stop, pause and seekToAndStart do
    // nothing while it is null.
    protected T player = null;
    // Built by setupGoogleIma only when the ad parameters are complete; destroyGoogleIma releases
    // it and sets it back to null.
    protected GoogleIMAComponent googleImaComponent = null;
    protected AdDisplayContainer adDisplayContainer = null;
    // Taken from player in setup; start and destroyGoogleIma skip their emitter work while it is
    // null.
    protected EventEmitter eventEmitter = null;
    // Created in onAttachedToWindow when a player already exists and cleared on detach; the
    // activity callbacks forward to it only while it is set.
    protected LifecycleUtil lifecycleUtil = null;
    // Set by playId and cleared by onDestroy, so listeners that null-check it ignore events
    // arriving after destruction.
    protected Parameters parameters = null;
    // Receives the result of the Catalog lookup that setup starts: on success it loads and starts
    // the video, and on failure it reports the catalog errors to the error callback.
    protected final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideo(final Video video) {
            // Guards against a result that arrives before a player exists or after onDestroy
            // cleared parameters.
            final boolean isVideoAssigned = player != null && parameters != null;
            if (isVideoAssigned) {
                // Only a zero-duration video takes this branch; for example, a video whose
                // customFields holds a widevinelicenseuri entry gets that value stored under
                // defaultUrl before it is added.
                if (video.getDuration() == 0) {
                    final Map customFields = (Map) video.getProperties().get("customFields");
                    if (customFields != null && !customFields.isEmpty()) {
                        video.getProperties().put("defaultUrl", customFields.get(WIDEVINE_LICENSE_FIELD));
                    }
                }
                if (parameters.getOnEventCallbacks() != null) {                     // if callback was provided, resets the variable for play callback
                    wasVideoStartedAlready = false;
                }
                // Adding and then starting makes the fetched video current and begins playback;
                // the next didPlay then reports onReady, because the flag was reset above.
                player.add(video);
                player.start();
            }
        }

        @Override
        public void onError(List<CatalogError> errors) {
            super.onError(errors);
            if (isLoggingEnabled) {
                Log.e(name, name + ".listener.onError=" + errors.toString());
            }
            // parameters may have been cleared by onDestroy before the lookup ended.
            if (parameters != null && parameters.getOnEventCallbacks() != null) {
                // videoInfo is passed as it stands and is still null when no playback has started
                // yet.
                parameters.getOnEventCallbacks().onError(videoInfo, errors);
            }
        }

        @Override
        public void onError(String error) {
            // Only defers to the base listener; string errors are not forwarded to the callbacks.
            super.onError(error);
        }
    };

    // Variables
    public final String name;
    // Class of the hosting activity, captured on attach; lifecycle callbacks from other activity
    // classes are ignored by comparing against it.
    private Class<? extends Activity> activityClass;
    private Bundle savedInstanceState;
    // Milliseconds to seek to on the next start; pause records it, start consumes it and resets it
    // to 0, and stop and out-of-range seeks set it to 0.
    private int positionWhenPaused;
    private boolean wasVideoStartedAlready;     // needed to notify about video reach the 'onReady' state (it fires multiple times, including when user plays, pause and uses "seek" controls)

    // Makes onDestroy run once; setup clears it so that a later playId can reuse the view.
    private boolean isDestroying;
    // Emitter that already carries the playback listeners; setupPlaybackEvents compares against it
    // so that repeated setup calls on the same emitter add no duplicates. onDestroy clears it.
    private EventEmitter playbackEventsEmitter = null;

    // Builds a URL-encoded device label for the ad tag's custom parameters. When the model already
    // starts with the manufacturer, ignoring case, only the capitalized model is used; otherwise
    // the capitalized manufacturer and the model are joined by a space. For example, manufacturer
    // "abc" with model "Z9" gives "Abc Z9", which encodes to "Abc+Z9".
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String result;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            result = capitalize(model);
        } else {
            result = capitalize(manufacturer) + " " + model;
        }
        try {
            // encoding in utf-8 below line.
            result = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java requires UTF-8 support, so this branch is not expected to run; if it did, the
            // label would be the literal NA.
            result = "NA";
        }
        return result;
    }

    // Upper-cases only the first character and leaves the rest unchanged; null or empty input
    // gives an empty string.
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Fills DFP_URL's empty parameters from adParameters and returns the finished ad tag URL.
    // Before reading the custom parameter list back, it calls addCustomParameter three times on
    // every invocation. It runs once for each adsRequestForVideo event.
    private static String dfpUrlFrom(AdParameters adParameters) {
        String videoCreativeProfile = adParameters.getVideoCreativeProfile();
        String current_device_category = "phone";
        // The device class is detected only when no creative profile is supplied; with a supplied
        // profile the category stays phone.
        if (TextUtils.isEmpty(videoCreativeProfile)) {

            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Pixels are converted to dp and rounded: 1080 px at density 2.625 gives 411.43, plus
            // 0.5 gives 411.93, which truncates to 411.
            int widthDp = (int) (dm.widthPixels / dm.density + 0.5f);
            int heightDp = (int) (dm.heightPixels / dm.density + 0.5f);
            // the smaller side decides between tablet and phone
            final int smallestDp = widthDp > heightDp ? heightDp : widthDp;
            // The 600 dp threshold on the shorter side picks the tablet profile; for example,
            // 800x1280 dp counts as a tablet and 411x891 dp as a phone.
            if (smallestDp >= 600) {
                videoCreativeProfile = "mobile_apps_android_tablet";
                current_device_category = "tablet";
            } else {
                videoCreativeProfile = "mobile_apps_android_phone";
            }
        }
        // The mobile marker, the device category and the encoded device name are added before the
        // list is serialised below.
        adParameters.addCustomParameter("mobile");
        adParameters.addCustomParameter(current_device_category);
        adParameters.addCustomParameter(getDeviceName());

        // cust_params
        final StringBuilder stringBuilder = new StringBuilder();
        // Non-empty entries are joined with %26, an encoded ampersand, so that together they form
        // a single cust_params value; each entry is followed by the separator.
        for (final String customParameter : adParameters.getCustomParameters()) {
            if (!TextUtils.isEmpty(customParameter)) {
                stringBuilder.append(customParameter);
                stringBuilder.append("%26");
            }
        }
        String custParams = "";
        if (!TextUtils.isEmpty(stringBuilder)) {
            int length = stringBuilder.length();
            // Drops the trailing separator, which is three characters long: a%26b%26 becomes
            // a%26b.
            custParams = stringBuilder.substring(0, length - 3);
        }

        final String adRule = "ad_rule";
        final String cmsid = "cmsid";
        final String correlator = "correlator";
        final String iu = "iu";
        final String output = "output";
        final String videoProfile = "pp";
        final String vid = "vid";
        final String descriptionUrl = "description_url";
        final String custParam2 = "cust_params";

        Log.d(TAG, "dfpUrlFrom: emptyVideoID="+adParameters.getVideoId());

        // String.replace substitutes every occurrence of name= with name= plus the value. ad_rule
        // takes the AdRule ordinal and correlator takes the current time in milliseconds, so each
        // tag differs. When custParams is empty, the text cust_params= is replaced by nothing,
        // leaving the URL ending in &.
        final String adTag = DFP_URL
                .replace(adRule + "=", adRule + "=" + adParameters.getAdRule().ordinal())
                .replace(cmsid + "=", cmsid + "=" + adParameters.getCmsId())
                .replace(correlator + "=", correlator + "=" + System.currentTimeMillis())
                .replace(custParam2 + "=", !TextUtils.isEmpty(custParams) ? custParam2 + "=" + custParams : "")
                .replace(descriptionUrl + "=", descriptionUrl + "=" + adParameters.getEncodedDescriptionUrl())
                .replace(iu + "=", iu + "=" + adParameters.getAdZone())
                .replace(output + "=", output + "=" + adParameters.getAdOutput().getValue())
                .replace(videoProfile + "=", videoProfile + "=" + videoCreativeProfile)
                .replace(vid + "=", vid + "=" + adParameters.getVideoId());

        return adTag;
    }

    private Activity activity = null;

    private boolean isLoggingEnabled;
    private boolean isLoggingEnabledForAny;
    // Pauses when a call rings or is answered and calls start when the line returns to idle, which
    // seeks back to the position that pause recorded.
    protected final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    start();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    // Snapshot passed to the callbacks; the first didPlay after a reset creates it,
    // updateVideoInfo refreshes it, and setup clears it for each new playback.
    VideoInfo videoInfo = null;
    // Forwards the host activity's lifecycle to lifecycleUtil, filtered to the class captured on
    // attach and skipped while the activity is finishing or destroyed.
    private final Application.ActivityLifecycleCallbacks onActivityLifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@androidx.annotation.NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.onCreate(savedInstanceState, activity);
                }
            }
        }

        @Override
        public void onActivityStarted(@androidx.annotation.NonNull final Activity activity) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.activityOnStart();
                }
            }
        }

        @Override
        public void onActivityResumed(@androidx.annotation.NonNull final Activity activity) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.activityOnResume();
                }
            }
        }

        @Override
        public void onActivityPaused(@androidx.annotation.NonNull final Activity activity) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.activityOnPause();
                }
            }
        }

        @Override
        public void onActivityStopped(@androidx.annotation.NonNull final Activity activity) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.activityOnStop();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@androidx.annotation.NonNull final Activity activity, @androidx.annotation.NonNull final Bundle outState) {
            if (isActivityValid() && activity.getClass().equals(activityClass)) {
                if (lifecycleUtil != null) {
                    lifecycleUtil.activityOnSaveInstanceState(outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(@androidx.annotation.NonNull final Activity activity) {
            // Unlike the other callbacks, destroy is forwarded without checking isActivityValid,
            // so it reaches lifecycleUtil even when the activity is already finishing.
            if (!activity.getClass().equals(activityClass)) {
                return;
            }
            if (lifecycleUtil != null) {
                lifecycleUtil.activityOnDestroy();
            }
        }
    };

    // Registered for the player's completed event in setup; it reports onComplete only once a
    // videoInfo exists, which is after the first didPlay.
    private final EventListener onCompletedEventListener = new EventListener() {
        @Override
        public void processEvent(final Event event) {
            final boolean isReadyForCompleted = parameters != null && parameters.getOnEventCallbacks() != null && player != null && videoInfo != null;
            if (isReadyForCompleted) {
                updateVideoInfo(event);
                parameters.getOnEventCallbacks().onComplete(videoInfo);
            }
        }
    };
    // Set in the constructor only when the analytics setup parameters carry a non-empty IMA
    // partner code; adsManagerLoaded hands each new AdsManager to it.
    private IMATrackerManager imaTrackerManager = null;

    public BrightcoveBasePlayer(Context context) {
        this(context, null);
    }

    public BrightcoveBasePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Inflates the layout into this view before looking up the progress bar and text view that the
    // event listeners toggle. The logTrace call prints nothing here, because the flag it checks
    // defaults to false.
    public BrightcoveBasePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        logTrace(TAG + ".constructor()");

        // Runtime subclass name, used as the prefix in error messages and logs.
        this.name = getClass().getSimpleName();

        LayoutInflater.from(context).inflate(R.layout.brightcovebaseplayer_, this, true);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        isLoggingEnabled = false;

        // The tracker manager is created only if the analytics setup has been given parameters
        // that include a partner code.
        final BrightcoveMoatAnalytics.SetupParameters setupParameters = BrightcoveMoatAnalytics.getSetupParameters();
        if (setupParameters != null) {
            final String imaPartnerCode= setupParameters.getImaPartnerCode();
            if (!TextUtils.isEmpty(imaPartnerCode)) {
                final IMAMoatPlugin imaMoatPlugin = new IMAMoatPlugin(imaPartnerCode);
                final MoatFactory moatFactory = MoatFactory.create();
                imaTrackerManager = moatFactory.createCustomTracker(imaMoatPlugin);
            }
        }
    }

    // Builds fresh Parameters from id, account and policy with an empty URL, lets the caller fill
    // in the rest, then stores them and plays. The consumer runs before this.parameters changes,
    // so it cannot reach the new object through the view.
    public void playId(@androidx.annotation.NonNull String id, @androidx.annotation.NonNull String account, @androidx.annotation.NonNull String policy, @androidx.annotation.NonNull final Consumer<Parameters> parameters) {

        final Parameters newParameters = new Parameters(account, policy, id, "");
        parameters.accept(newParameters);

        this.parameters = newParameters;

        setup();
    }

    // Same as the consumer variant, except that the caller's Parameters are copied onto a fresh
    // object; the id, account and policy arguments seed that object before applyParameters runs.
    public void playId(@androidx.annotation.NonNull String id, @androidx.annotation.NonNull String account, @androidx.annotation.NonNull String policy, @androidx.annotation.NonNull Parameters parameters) {

        final Parameters newParameters = new Parameters(account, policy, id, "");
        newParameters.applyParameters(parameters);

        this.parameters = newParameters;

        setup();
    }

    // Seeks to positionWhenPaused and starts. When no video is current yet (index -1), the seek
    // waits for the next videoDurationChanged event, registered with once so that it fires a
    // single time. For example, after a pause at 42000 ms, start seeks to 42000 and resets the
    // field to 0.
    public void start() {
        if (player != null && eventEmitter != null) {
            if (player.getCurrentIndex() > -1) {
                player.seekTo(positionWhenPaused);
                player.start();
                positionWhenPaused = 0;
            } else {
                eventEmitter.once("videoDurationChanged", new EventListener() {
                    @Override
                    public void processEvent(@NonNull Event event) {
                        player.seekTo(positionWhenPaused);
                        player.start();
                        positionWhenPaused = 0;
                    }
                });
            }
        }
    }

    // Resets the resume position so that a later start begins at 0.
    public void stop() {
        positionWhenPaused = 0;
        if (player != null) {
            player.stopPlayback();
        }
    }

    // Records the position even when nothing is playing, so a later start resumes from it.
    public void pause() {
        if (player != null) {
            positionWhenPaused = player.getCurrentPosition();
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    // Out-of-range targets fall back to the beginning: with a duration of 60000, a target of 30000
    // seeks there, while 0, -5 or 70000 become 0. A negative duration is clamped to 0, which turns
    // every target into 0.
    public void seekToAndStart(int msec) {
        if (player != null) {
            int duration = Math.max(player.getDuration(), 0);
            positionWhenPaused = (msec > 0 && msec <= duration) ? msec : 0;
            start();
        }
    }

    @Nullable
    public T getPlayer() {
        return player;
    }

    @Nullable
    public VideoDisplayComponent getVideoDisplayComponent() {
        return player.getVideoDisplay();
    }

    @Nullable
    public BrightcoveMediaController getBrightcoveMediaController() {
        return player.getBrightcoveMediaController();
    }

    @Nullable
    public GoogleIMAComponent getGoogleImaComponent() {
        return googleImaComponent;
    }

    @Nullable
    public AdDisplayContainer getAdDisplayContainer() {
        return adDisplayContainer;
    }

    public GoogleIMAVideoAdPlayer getGoogleImaVideoPlayer() {
        return getGoogleImaComponent().getVideoAdPlayer();
    }

    public ImaSdkSettings getImaSdkSettings() {
        return getGoogleImaComponent().getImaSdkSettings();
    }

    // forAny only takes effect together with enabled. It must be set before setup, because the
    // catch-all listener is decided when setupPlaybackEvents registers.
    public void setLoggingEnabled(boolean enabled, boolean forAny) {
        isLoggingEnabled = enabled;
        isLoggingEnabledForAny = enabled && forAny;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    // Read from the progress bar, which willChangeVideo and willInterruptContent show, and which
    // didPlay, willResumeContent, error, adStarted and didFailToPlayAd hide.
    public boolean isLoading() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    // Reports false when there is no display component.
    public boolean isLive() {
        final VideoDisplayComponent videoDisplayComponent = getVideoDisplayComponent();
        return videoDisplayComponent != null && videoDisplayComponent.isLive();
    }

    public final ProgressBar progressBar;
    public final TextView textView;
    public boolean isDestroying() {
        return isDestroying;
    }

    // Runs once per setup: the isDestroying guard returns on repeat calls until setup clears the
    // flag. Clearing parameters first makes the listeners that null-check it ignore late events.
    // The telephony listener is then detached, the ads are torn down with their own events, and
    // the player is stopped, emptied and stripped of its listeners.
    public void onDestroy() {
        if (isDestroying) return;

        isDestroying = true;
        parameters = null;
        playbackEventsEmitter = null;

        final TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        //
        // destroy Google IMA
        destroyGoogleIma();

        //
        // destroy Brightcove View
        if (player != null) {
            player.stopPlayback();
            player.clear();
            player.removeListeners();
            // Failures while removing child views are swallowed so that the rest of the teardown
            // still runs.
            try {
                player.removeAllViews();
            } catch (Exception ignored) {}
        }

        if (getVideoDisplayComponent() != null) {
            getVideoDisplayComponent().removeListeners();
        }
    }

    @Override
    protected void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lifecycleUtil != null) {
            lifecycleUtil.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only an Activity context enables lifecycle forwarding; with any other context, attaching
        // stops here.
        activity = (getContext() instanceof Activity) ? (Activity) getContext() : null;
        if (!isActivityValid()) return;

        activityClass = (Class<? extends Activity>) activity.getClass();

        // Activity lifecycle callbacks can only be registered from API 14 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(onActivityLifeCycleCallbacks);
        }

        // LifecycleUtil is created only if a player is already set at attach time, and it is
        // immediately sent onCreate.
        if (player != null) {
            // Setup LifeCycle Management
            lifecycleUtil = new LifecycleUtil(player);
            if (isActivityValid()) {
                lifecycleUtil.onCreate(savedInstanceState, activity);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Mirrors the registration in onAttachedToWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(onActivityLifeCycleCallbacks);
        }

        activityClass = null;
        lifecycleUtil = null;

        // Detaching always runs onDestroy, so playback after re-attaching has to go through playId
        // again.
        onDestroy();
        super.onDetachedFromWindow();
    }

    // Reads everything it needs from parameters. The order matters: the completed listener, media
    // controller and IMA are wired first, and the playback listeners are registered before add and
    // start or the Catalog lookup, so the first didPlay is seen.
    private void setup() {

        final TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Turns phone state listening off; this runs even when setup returns early below.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (player == null || parameters == null) return;

        eventEmitter = player.getEventEmitter();
        if (eventEmitter == null) return;

        logTrace(getClass().getSimpleName() + ".setup()");

        player.addListener("completed", onCompletedEventListener);

        // Clearing these lets a destroyed view play again and makes the next didPlay create a
        // fresh videoInfo.
        isDestroying = false;
        videoInfo = null;

        setupMediaController();
        setupGoogleIma();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            // A non-empty parameter set plays through the Catalog when id, account and policy are
            // all present, and from its URL otherwise. An empty set reports an error instead: a
            // message about both inputs when id and url are both empty, otherwise the account or
            // policy message.
            if (!parameters.isEmpty()) {
                if (!parameters.getId().isEmpty() && !parameters.getAccount().isEmpty() && !parameters.getPolicy().isEmpty()) {
                    setupPlaybackEvents(eventEmitter);                  // Setup playback Events BEFORE the callback (videoListener::onVideo)
                    // Empty header and query maps are passed to the Catalog lookup as null.
                    final Map headers = parameters.getHeaders().isEmpty() ? null : parameters.getHeaders();
                    final Map queryParameters = parameters.getQueryParameters().isEmpty() ? null : parameters.getQueryParameters();
                    final Catalog catalog = new Catalog(eventEmitter, parameters.getAccount(), parameters.getPolicy());
                    Log.d(TAG, "setup: emptyVideoID: "+parameters.getId());

                    catalog.findVideoByID(parameters.getId(), headers, queryParameters, videoListener);
                } else {
                    // Removes any earlier item before the URL-based video is added.
                    player.clear();

                    setupPlaybackEvents(eventEmitter);                  // Setup playback Events BEFORE the callback
                    final Video video = Video.createVideo(parameters.getUrl(), parameters.getDeliveryType(), parameters.getProjectionFormat());
                    if (parameters.getOnEventCallbacks() != null) {     // if callback was provided, resets the variable for play callback
                        wasVideoStartedAlready = false;
                    }
                    player.add(video);
                    player.start();
                }
            } else if (parameters.getId().isEmpty() && parameters.getUrl().isEmpty()) {
                if (parameters.getOnEventCallbacks() != null) {
                    parameters.getOnEventCallbacks().onError(null, name + ".setup() :: Both 'id' and 'url' is empty");
                }
            } else {
                if (parameters.getOnEventCallbacks() != null) {
                    parameters.getOnEventCallbacks().onError(null, name + ".setup() :: 'account' or 'policy' is empty");
                }
            }
        }
    }

    // Registers the content-playback listeners that drive the progress bar and translate player
    // events into callbacks carrying videoInfo.
    private void setupPlaybackEvents(@androidx.annotation.NonNull final EventEmitter eventEmitter) {
        if (eventEmitter == playbackEventsEmitter) return;
        playbackEventsEmitter = eventEmitter;
        if (isLoggingEnabled && isLoggingEnabledForAny) {
            eventEmitter.on("*", /*EventListener*/event -> {
                String type = event.getType();
                type = (type != null) ? type : "";
                //noinspection SpellCheckingInspection
                final boolean isIgnored = type.contains("buffer") || type.contains("analytics") || type.contains("rogress");
                if (!isIgnored) {
                    logTrace("ANY", "ANY" + " :: " + event.getType() + " :: " + event.properties);
                }
            });
        }

        // The willChangeVideo event propagates just before the new video is loaded to the
        // video player.
        eventEmitter.on("willChangeVideo", /*EventListener*/event -> {
            progressBar.setVisibility(View.VISIBLE);
        });

        eventEmitter.on("readyToPlay", /*EventListener*/event -> {
                    }
        );
        // The didPlay event is emitted when the video playback begins.
        eventEmitter.on("didPlay", /*EventListener*/event -> {

      // Hides the spinner before the null checks, so it clears even when no callbacks are set.
      progressBar.setVisibility(View.GONE);

      if (event == null) return;

      if ( player == null ) {
        return;
      }
      player.getMediaController();

      if (parameters.getOnEventCallbacks() == null) {
        return;
      }

      // The first didPlay after a reset reports onReady with a new VideoInfo; later ones, after a
      // pause or seek, report onResume. For example, play, pause, play gives onReady, then
      // onPause, then onResume.
      if (!wasVideoStartedAlready) {
        wasVideoStartedAlready = true;
        videoInfo = new VideoInfo(player.getCurrentVideo(), event);
        parameters.getOnEventCallbacks().onReady(videoInfo);
        return;
      }

      if (videoInfo == null) {
        return;
      }

      updateVideoInfo(event);
      parameters.getOnEventCallbacks().onResume(videoInfo);
    });

    eventEmitter.on("didStop", event -> {
        if (event == null) return;
        // Stop is reported only after a didPlay has created videoInfo.
        if (parameters == null || parameters.getOnEventCallbacks() == null || videoInfo == null) return;
        updateVideoInfo(event);
        parameters.getOnEventCallbacks().onStop(videoInfo);
    });

    eventEmitter.on("didPause", /*EventListener*/event -> {

      if (event == null) return;

      if (parameters != null) {
        if (parameters.getOnEventCallbacks() == null || videoInfo == null) return;
        updateVideoInfo(event);

        parameters.getOnEventCallbacks().onPause(videoInfo);
      }

    });

    // The progress event is sent during video playback.
    eventEmitter.on("progress", /*EventListener*/event -> {

      if (event == null) return;

      // Progress callbacks start only once videoInfo exists, and each one refreshes the position
      // and segment first.
      if (parameters.getOnEventCallbacks() == null || videoInfo == null) return;

      updateVideoInfo(event);
      parameters.getOnEventCallbacks().onProgress(videoInfo);
    });

    eventEmitter.on("didEnterFullScreen", event -> {
      if (event == null) return;

      if (parameters.getOnEventCallbacks() == null) return;
      parameters.getOnEventCallbacks().onFullScreen();
    });

    eventEmitter.on("didExitFullScreen", event -> {
      if (event == null) return;

      if (parameters.getOnEventCallbacks() == null) return;
      parameters.getOnEventCallbacks().onFullScreenComplete();
    });

        eventEmitter.on("bufferingStarted", /*EventListener*/event -> {

            if (event == null) return;

            if (parameters.getOnEventCallbacks() == null) return;
            parameters.getOnEventCallbacks().onBufferingStarted();
        });

        eventEmitter.on("bufferingCompleted", /*EventListener*/event -> {

            if (event == null) return;

            if (parameters.getOnEventCallbacks() == null) return;
            parameters.getOnEventCallbacks().onBufferingEnded();
        });

        eventEmitter.on("seekbarDraggingStart", /*EventListener*/event -> {

            if (event == null) return;

            if (parameters.getOnEventCallbacks() == null) return;
            parameters.getOnEventCallbacks().onSeekStarted();
        });

        eventEmitter.on("willInterruptContent", /*EventListener*/event -> {
                    progressBar.setVisibility(View.VISIBLE);
                }
        );
        eventEmitter.on("willResumeContent", /*EventListener*/event -> {
                    progressBar.setVisibility(View.GONE);
                }
        );

        eventEmitter.on("error", /*EventListener*/event -> {
                    progressBar.setVisibility(View.GONE);

                    // The error object is read from the event's error property; events without one
                    // are ignored.
                    final Object error = (event.properties != null) ? event.properties.get("error") : null;
                    if (error == null) return;

                    // network and ad errors are not reported to the callbacks
                    if (parameters.getOnEventCallbacks() == null ||
                        error instanceof AdError ||
                        error instanceof SocketTimeoutException ||
                        error instanceof InterruptedIOException ||
                        error instanceof SSLHandshakeException ||
                        error instanceof HttpDataSource.InvalidContentTypeException ||
                        error instanceof HttpDataSource.InvalidResponseCodeException ||
                        error instanceof HttpDataSource.HttpDataSourceException
                    ) return;

                    // The whole event is turned into the message text, and videoInfo is passed
                    // even when it is still null.
                    parameters.getOnEventCallbacks().onError(videoInfo, "" + event);
                }
        );
    }

    private void setupMediaController() {
        final boolean isVideoAssigned = player != null && parameters != null;
        if (isVideoAssigned) {
            // The media controller comes straight from parameters.
            player.setMediaController(parameters.getMediaController());
        }
    }

    // Ads are enabled only when ad zone, CMS id and video id are all non-empty; otherwise no IMA
    // component or IMA listeners are added. A VMAP ad rule turns ad rules on. Any previous
    // component is torn down before a new one is built on the same emitter.
    private void setupGoogleIma() {
        if (player == null || eventEmitter == null) return;

        final AdParameters adParameters = parameters.getAdParameters();
        if (adParameters == null || TextUtils.isEmpty(adParameters.getAdZone()) || TextUtils.isEmpty(adParameters.getCmsId()) || TextUtils.isEmpty(adParameters.getVideoId())) return;

        final boolean useAdRules = adParameters.getAdRule() == AdParameters.AdRule.VMAP;
        destroyGoogleIma();
        googleImaComponent = new GoogleIMAComponent.Builder(player, eventEmitter)
                .setImaSdkSettings(adParameters.getImaSdkSettings())
                .setAdsRenderingSettings(adParameters.getAdsRenderingSettings())
                .setUseAdRules(useAdRules)
                .setAdDisplayContainerFactory(new VideoAdDisplayContainer())
                .build();

        setupGoogleImaEvents(eventEmitter, adParameters);
    }


    // Google IMA Events
    private void setupGoogleImaEvents(@androidx.annotation.NonNull final EventEmitter eventEmitter, @androidx.annotation.NonNull final AdParameters adParameters) {
      // Answers the IMA component's ad request: it builds a fresh tag with a new correlator, puts
      // it in a single-item list under adsRequests, and responds on the same event so that the
      // component continues with it.
      eventEmitter.on("adsRequestForVideo", event -> {

                  if (event == null) return;

                  final String dfpUrl = dfpUrlFrom(adParameters);
                  if (isLoggingEnabled) {
                    logTrace(name + ".setupGoogleImaEvents() :: dfpUrl="+ dfpUrl);
                  }

                  final AdsRequest googleIma_AdsRequest = ImaSdkFactory.getInstance().createAdsRequest();
                  googleIma_AdsRequest.setAdTagUrl(dfpUrl);


                  final List<AdsRequest> adsRequests = new ArrayList<>();
                  adsRequests.add(googleIma_AdsRequest);
                  event.properties.put("adsRequests", adsRequests);
                  eventEmitter.respond(event);
                });

        eventEmitter.on("adsManagerLoaded", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;

                  // The AdsManager goes to the caller's callback first and then, when one exists,
                  // to the tracker manager, with this view passed as well.
                  if ( event.properties.containsKey("adsManager")) {
                    final AdsManager adsManager = (AdsManager) event.properties.get("adsManager");
                    parameters.getOnEventCallbacks().onAdsManagerLoaded(adsManager, event);

                    if (imaTrackerManager != null) {
                      imaTrackerManager.onNewAdsManager(adsManager, BrightcoveBasePlayer.this);
                    }
                  }
                });

        eventEmitter.on("adBreakStarted", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;
                  parameters.getOnEventCallbacks().onAdBreakStarted(event);
                });

        eventEmitter.on("adBreakCompleted", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;
                  parameters.getOnEventCallbacks().onAdBreakCompleted(event);
                });

        eventEmitter.on("adStarted", event -> {
            // Ad playback hides the spinner even when no callbacks are set.
            progressBar.setVisibility(View.GONE);

          if (parameters.getOnEventCallbacks() == null) return;
          if ( event.properties.containsKey("adEvent")) {
            final AdEvent adEvent = (AdEvent) event.properties.get("adEvent");
            parameters.getOnEventCallbacks().onAd(adEvent.getAd(), adEvent, event);
          }
        });

        eventEmitter.on("adCompleted", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;
                  if ( event.properties.containsKey("adEvent")) {
                    final AdEvent adEvent = (AdEvent) event.properties.get("adEvent");
                    parameters.getOnEventCallbacks().onAdComplete(adEvent.getAd(), adEvent, event);
                  }
                });

        eventEmitter.on("adResumed", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;
                  if ( event.properties.containsKey("adEvent")) {
                    final AdEvent adEvent = (AdEvent) event.properties.get("adEvent");
                    parameters.getOnEventCallbacks().onAdResume(adEvent.getAd(), adEvent, event);
                  }
                });

        eventEmitter.on("adPaused", event -> {
                  if (parameters.getOnEventCallbacks() == null) return;
                  if ( event.properties.containsKey("adEvent")) {
                    final AdEvent adEvent = (AdEvent) event.properties.get("adEvent");
                    parameters.getOnEventCallbacks().onAdPause(adEvent.getAd(), adEvent, event);
                  }
                });

        eventEmitter.on("didFailToPlayAd", event -> {
            // The AdError is only logged; the caller receives onAdError with all three arguments
            // null.
            progressBar.setVisibility(View.GONE);

            AdError error = (AdError) event.properties.get("error");
            Log.d(TAG, "setupGoogleImaEvents: "+error.toString()+" "+error.getMessage());
                    if (parameters.getOnEventCallbacks() == null) return;
                    parameters.getOnEventCallbacks().onAdError(null, null, null);
                });
    }

    // Clears the pending ad requests, emits didCompleteAd and then unregisterPlugin for the ima
    // plugin, stops the current ad and removes the component's listeners before dropping it.
    private void destroyGoogleIma() {
        if (googleImaComponent != null) {

            if (googleImaComponent.getCurrentAdsRequests() != null) {
                googleImaComponent.getCurrentAdsRequests().clear();
            }

            final Map<String, Object> properties = new HashMap<>();
            properties.put("pluginName", "ima");

            if (eventEmitter != null) {
                eventEmitter.emit("didCompleteAd", Collections.<String, Object>emptyMap());
                eventEmitter.emit("unregisterPlugin", properties);
            }

            final GoogleIMAVideoAdPlayer videoAdPlayer = googleImaComponent.getVideoAdPlayer();
            if (videoAdPlayer != null) {
                videoAdPlayer.stopAd(videoAdPlayer.getCurrentAdMediaInfo());
            }

            googleImaComponent.removeListeners();
            googleImaComponent = null;

        }
    }

    // Refreshes the position and event, then finds the segment, which is the 1-based index of the
    // cue-point interval containing the position. With cue points at 10000 and 20000 ms, position
    // 15000 passes 10000 (index 1) and breaks at 20000, giving segment 2; 5000 gives 1; 25000
    // passes both and gives 3. A position exactly on a cue point fails both strict comparisons, so
    // it counts in the later segment, and null cue points are skipped without being counted.
    private void updateVideoInfo(final Event event) {
      final boolean isValid = videoInfo != null && player != null && event != null;
      if (!isValid) return;

      int currentPosition = 0;
      int lastPosition = 0;
      int cuePointIndex = 0;

      videoInfo.setCurrentPosition(player.getCurrentPosition());
      videoInfo.setCurrentEvent(event);

      for (final CuePoint cp : videoInfo.getCuePoints()) {
        if (cp == null) continue;

        currentPosition = cp.getPosition();

        if (videoInfo.getCurrentPosition() > lastPosition && videoInfo.getCurrentPosition() < currentPosition) {
          break;
        } else {
          lastPosition = cp.getPosition();
          cuePointIndex++;
        }
      }

      videoInfo.setCurrentSegment(cuePointIndex + 1);
    }

    private boolean isActivityValid() {
        if (activity == null) {
            return false;
        }
        // isDestroyed exists only from API 17 on, so older versions check finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return !activity.isFinishing();
    }

    // region Log Methods
    private void logTrace(final String... args) {
        // Empty arguments are skipped and each kept one is prefixed with " : "; the text is
        // printed at ASSERT, the highest log priority.
        if (isLoggingEnabled && args.length > 0) {
            final StringBuilder text = new StringBuilder("");
            for (String arg : args) {
                if (!TextUtils.isEmpty(arg)) {
                    text.append(" : ");
                    text.append(arg);
                }
            }
            Log.println(Log.ASSERT, TAG, text.toString());
        }
    }
    // endregion

    /**
     * Generates the {@link com.google.ads.interactivemedia.v3.api.AdDisplayContainer} needed to
     * play ads.
     */
    private class VideoAdDisplayContainer implements AdDisplayContainerFactory {

        @Override
        public AdDisplayContainer createAdDisplayContainer(GoogleIMAVideoAdPlayer googleIMAVideoAdPlayer) {
            // Ads render inside this whole view, which is also returned as the view container
            // below.
            return ImaSdkFactory.createAdDisplayContainer(BrightcoveBasePlayer.this, googleIMAVideoAdPlayer);
        }

        @Override
        public ViewGroup getViewContainer() {
            return BrightcoveBasePlayer.this;
        }
    }
}
