/*
 * Hosts one video player view inside a FrameLayout, picks a decoding engine from the device and
 * the resource, and drives the path from a media description to a playable view. Media arrives
 * through setMedia, setMediaData, setFeedData, setFeedURL or prepareResource, and each route ends
 * in setupPlayback, which loads remote or local config into the shared Config singleton when
 * needed and then resolves the resource through MediaFactory. onMediaResourceReady then picks a
 * mode, builds the matching VideoPlayerView, notifies registered callbacks and adds a poster. The
 * container also forwards lifecycle and MediaPlayerControl calls to the view, and can register a
 * connectivity receiver that re-prepares Exo playback after reconnecting. Config and
 * AMPPreSettings are process-wide and the constructors clear them, so settings must be applied
 * after construction.
 */
package com.akamai.amp.media;

import android.content.Context;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.akamai.amp.config.AMPConfig;
import com.akamai.amp.config.AMPConfigLoader;
import com.akamai.amp.config.Config;
import com.akamai.amp.media.elements.AMPFeedLoader;
import com.akamai.amp.media.elements.DRMKey;
import com.akamai.amp.media.elements.Media;
import com.akamai.amp.media.elements.MediaFactory;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.Source;
import com.akamai.amp.media.elements.loaders.PMDFactoryLoader;
import com.akamai.amp.media.errors.ErrorType;
import com.akamai.amp.media.errors.IErrorBeacon;
import com.akamai.amp.media.exowrapper2.DrmScheme;
import com.akamai.amp.media.hls.httpdownloaders.HttpDownloader;
import com.akamai.amp.media.networking.IConnectionSwitchCallback;
import com.akamai.amp.media.networking.NetworkSwitchingBroadcastReceiver;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.parser.feed.FeedParser;
import com.akamai.amp.parser.feed.MediaParser;
import com.akamai.amp.parser.utils.UtilsParser;
import com.akamai.amp.poster.Poster;
import com.akamai.amp.utils.AbortListener;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;
import com.akamai.amp.utils.autorecovery.StreamAutorecovery;
import com.akamai.exoplayer2.DefaultLoadControl;
import com.akamai.exoplayer2.ExoPlayer;
import com.akamai.exoplayer2.util.AMPPreSettings;
import com.akamai.exoplayer2.util.EventLogger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Akamai AMP SDK for Android v6.123.1
 */

public class VideoPlayerContainer extends FrameLayout implements AMPFeedLoader.AMPFeedLoaderListener, IErrorBeacon, IConnectionSwitchCallback, MediaController.MediaPlayerControl, IPlayerEventsListener, AbortListener {

    private final static String TAG = "VideoPlayerContainer";

    /**
     * Playback mode used for the next view. MODE_NONE means selectModeByResource lets processMode
     * choose one once a resource is ready. setMode and setExoBasedDecoding can overwrite this
     * value with the mode they actually built.
     */
    private int mCurrentMode = MODE_NONE;

    // delivery modes
    private int mcurrentDeliveryMode = DELIVERY_MODE_HTTP;
    /**
     * Delivery mode values come from MediaResource.getDeliveryMode in selectModeByResource;
     * DELIVERY_MODE_OCTOSHAPE needs setOctoSystemBuilder first or checkIsOctoshape throws.
     */
    public static final int DELIVERY_MODE_HTTP = 0;
    public static final int DELIVERY_MODE_OCTOSHAPE = 1;

    // playback modes
    public static final int MODE_NONE = 0;
    /**
     * Values for setDefaultMode. processMode turns MODE_NONE and MODE_AUTOMATIC into a concrete
     * engine, and setMode builds the view for the concrete value.
     */
    public static final int MODE_SOFTWARE = 1;
    public static final int MODE_HARDWARE = 2;
    public static final int MODE_HARDWARE_ADVANCED = 3;
    public static final int MODE_NATIVE_BASIC = 4;
    public static final int MODE_EXO = 5;
    public static final int MODE_AUTOMATIC = 10;

    /**
     * The single active engine view. It is null until a resource is resolved, and
     * resetVideoPlayerView sets it back to null. Every forwarding method checks it for null before
     * use.
     */
    private VideoPlayerView mVideoPlayerView = null;

    /**
     * Both are set together by setOctoSystemBuilder and handed to the view only in
     * DELIVERY_MODE_OCTOSHAPE.
     */
    private OctoshapeAdapter octoshapeAdapter;
    private OctoSystemBuilder osb;
    private FeedParser mFeedParser = null; //in case feed is used
    /**
     * Set by setConfig(String). It makes the config-driven paths load Config.configURL remotely,
     * and it takes priority over local JSON data.
     */
    private boolean isRemoteConfigAvailable = false; //in case config is remote

    /**
     * Static, so it is shared by every container in the process; onPause sets it, onResume and
     * onDestroy clear it.
     */
    public static boolean isAppInBackground = false;

    private Poster poster = null;

    /**
     * Static last poster URL, shared by all containers, so loadLatestPoster can reload it on any
     * instance.
     */
    private static String latestPoster;
    private String posterURL = "";

    /**
     * Resource being prepared. The set and prepare methods create it, onMediaResourceReady
     * replaces it with the factory's result and sets it back to null when done. Whether it is null
     * decides how prepareResource and loadPoster behave.
     */
    private MediaResource mediaResource;

    /**
     * Receivers of onVideoPlayerCreated, onResourceReady and onResourceError;
     * addVideoPlayerContainerCallback keeps out nulls and duplicates.
     */
    private Listeners<VideoPlayerContainerCallback> mCallbacks = new Listeners<VideoPlayerContainerCallback>();

    /**
     * Set by onDisconnect and cleared by onConnect.
     */
    private boolean gotDisconnected;

    /**
     * True after the no-argument enableAutoRecovery, false after the overload that takes attempt
     * limits.
     */
    private boolean retryOnConnectionChangesOnly;

    /**
     * Limits given to enableAutoRecovery(int, int); onPlaybackBackNormal restores
     * attemptsRemaining to maxConnectionAttempts.
     */
    private int maxConnectionAttempts;

    private int attemptsRateInSeconds;

    private int attemptsRemaining = maxConnectionAttempts;


    /**
     * True only after registerReceiver succeeded; it guards unregisterReceiver so a receiver that
     * was never registered is not removed.
     */
    private boolean isNetworkSwitchReceiverRegistered = false;

    /**
     * Last callback handed to the receiver, compared by identity in
     * enableAutoRecoveryIfPreviouslyRegistered.
     */
    private IConnectionSwitchCallback connCallback;

    private NetworkSwitchingBroadcastReceiver networkSwitchReceiver;

    /**
     * Latest config loader; set to null when the config step is skipped and playback continues at
     * once.
     */
    private AMPConfigLoader ampConfigLoader;

    /**
     * Pending abort request. It is sent as soon as a view exists and cleared by
     * abortActionCompleted.
     */
    private boolean abort = false;


    /**
     * onVideoPlayerCreated fires after a new engine view has been added and before
     * onResourceReady; onResourceError may arrive with a null exception.
     */
    public static interface VideoPlayerContainerCallback {
        public void onVideoPlayerCreated();

        public void onResourceReady(MediaResource mediaResource);

        public void onResourceError(ErrorType errorType, Exception e);
    }

    /**
     * Clears the shared Config and flushes AMPPreSettings, so config, headers, user agent or
     * buffer settings applied before this instance was built are lost.
     */
    public VideoPlayerContainer(Context context) {
        super(context);
        Config.getConfig().clearConfig();
        AMPPreSettings.getPreSettingsInstance().flush();
    }

    /**
     * Same reset for XML inflation; a second container created later also wipes settings already
     * applied for the first one.
     */
    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Config.getConfig().clearConfig();
        AMPPreSettings.getPreSettingsInstance().flush();
    }

    @Override
    public void onFinishInflate() {
        // Logs app name, version and device details once the layout is inflated; nothing else is
        // set up here.
        super.onFinishInflate();
        Log.i("AMP SDK", "Akamai AMP SDK Android v6.123.1 is starting, using Exo r2.9.6");
        Log.i("AMP SDK", "App name: " + Utils.getApplicationName(getContext()));
        Log.i("AMP SDK", "App version: " + Utils.getApplicationVersion(getContext()));
        Log.i("AMP SDK", "Device:");
        Log.i("AMP SDK", Utils.getDeviceInfo());
    }


    //Create element with config information to be loaded
    public void setConfig(String config) {
        // The URL is only stored here. A later setupPlayback or FromConfig call loads it.
        isRemoteConfigAvailable = true;
        Config.getConfig().configURL = config;
    }

    //Create element with config information to be loaded
    public void setConfigData(String configjson) {
        // Kept as a string and parsed later by AMPConfigLoader; a remote URL set through
        // setConfig(String) still wins over it.
        Config.getConfig().isLocalJson = true;
        Config.getConfig().configJsonData = configjson;
    }

    public void setConfig(AMPConfig ampConfig) {
        // Writes the object's values into Config directly, so no loader runs for them.
        ampConfig.assignConfigToPlayer();
        Config.getConfig().isRemoteConfig = false;
    }


    /**
     * Without a view yet, the flag is only held; onMediaResourceReady sends it right after the
     * view is built.
     */
    public void abortPlayback(boolean abort) {
        this.abort = abort;
        if (mVideoPlayerView != null) {
            queueAbortRequest();
        }

    }

    public VideoPlayerView getVideoPlayer() {
        // Still returns null, only logging the error, when called before onVideoPlayerCreated.
        if (mVideoPlayerView == null) {
            LogManager.error(TAG, "The call to getVideoPlayer() should be done after VideoPlayerContainerCallback().onVideoPlayerCreated() has being fired, not before");
        }
        return mVideoPlayerView;
    }

    public boolean isVideoPlayerViewAvailable() {
        return !(mVideoPlayerView == null);
    }


    //Same as getVideoPlayer but creates a semantic to identify more easily the methods associated to audio playback
    public VideoPlayerView getAudioPlayer() {
        // Returns the same view, without the null warning.
        return mVideoPlayerView;
    }

    //Sets a mode type to be used for playback.
    //Recommended: Do not set the mode in the code, but use MODE_AUTOMATIC if the same build has to be use with different devices. Use other mode to test different device modes.
    public void setDefaultMode(int mode) {
        //TODO: check if there's no file loaded, etc.
        if (mode == MODE_AUTOMATIC) {
            LogManager.error(TAG, "Avoid calling setDefaultMode() with MODE_AUTOMATIC, the SDK does that automatically for you");
        }
        // processMode resolves MODE_NONE and MODE_AUTOMATIC right away. Other values are stored as
        // given and checked only in setMode, which throws IllegalStateException for an unknown
        // one.
        mCurrentMode = processMode(mode);
    }


    //Removes any prior video view and creates a new one for the current mode
    private void createVideoPlayerView() {

        // Detaches the old view before a new one is added; setMode then overwrites the field with
        // the new view.
        if (isVideoPlayerViewAvailable())//remove prior video view if it's available
            Utils.tryRemoveFromParent(getVideoPlayer());

        asignVideoPlayerViewBasedOnMode(mCurrentMode);

    }

    /**
     * Stops playback and removes the VideoPlayerView children; used by prepareResource(String) and
     * abortActionCompleted.
     */
    private void resetVideoPlayerView() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.stop();
            removeVideoViews();

            mVideoPlayerView = null;
        }
    }

    /**
     * Example: MODE_NONE is logged and becomes MODE_AUTOMATIC; on Android 4.1 or above, on a
     * device that fails isKindleFire, it then becomes MODE_EXO. On a matching device at API 19 or
     * lower it becomes MODE_NATIVE_BASIC when isPmd accepts the current resource, else
     * MODE_HARDWARE_ADVANCED.
     */
    private int processMode(int mode) {
        //Selects Automatic Mode if needed
        if (mode == MODE_NONE) {
            LogManager.error(TAG, "Incorrect mode selected (NONE), setting to AUTOMATIC");
            mode = MODE_AUTOMATIC;
        }
        // The device check runs before the Android version check, so matching devices at API 19 or
        // lower never get MODE_EXO from here.
        if (mode == MODE_AUTOMATIC && isKindleFire() && isFireOsVersion4OrBelow())
        {
            if (isPmd())
                mode = MODE_NATIVE_BASIC;
            else
                mode = MODE_HARDWARE_ADVANCED;
        } else if (mode == MODE_AUTOMATIC && Utils.isAndroid41_orAbove()) {
            mode = MODE_EXO;
        }

        //Handles other common Automatic Mode functions
        if (mode == MODE_AUTOMATIC) {
            // Reached only when neither branch above matched; checkSetOldModes changes only
            // MODE_HARDWARE_ADVANCED, so other values pass through as they are.
            mode = checkSetOldModes(mode);
        }

        return mode;
    }

    /**
     * Downgrades MODE_HARDWARE_ADVANCED to MODE_HARDWARE below Android 4.0; any other mode is
     * returned unchanged.
     */
    private int checkSetOldModes(int mode) {
        //When selecting Hardware Advanced but is not Android 4.0+, switch to Hardware
        if (mode == MODE_HARDWARE_ADVANCED && !Utils.isAndroid40_orAbove())
            mode = MODE_HARDWARE;

        return mode;
    }

    /**
     * Order matters: setMode creates mVideoPlayerView, checkIsOctoshape then configures it, and
     * only then are callbacks told, so getVideoPlayer returns the new view inside
     * onVideoPlayerCreated.
     */
    private void asignVideoPlayerViewBasedOnMode(int mode) {
        setMode(mode);

        checkIsOctoshape();

        // Asks for a new layout pass so the just-added child gets measured and placed.
        requestLayout();
        forceLayout();

        onVideoPlayerCreated();

    }

    /**
     * On Android 6.0 or above, MODE_SOFTWARE and MODE_HARDWARE are replaced by
     * MODE_HARDWARE_ADVANCED and mCurrentMode is updated to match. MODE_AUTOMATIC, MODE_NONE and
     * any other value reach the final branch and throw.
     */
    private void setMode(int mode) {
        if (mode == MODE_EXO)
            setExoBasedDecoding();
        else if (mode == MODE_HARDWARE_ADVANCED)
            setHardwareAdvancedDecoding();
        else if (mode == MODE_NATIVE_BASIC)
            setNativeBasic();
        else if (mode == MODE_SOFTWARE) {
            if (Utils.isAndroid6_orAbove()) {
                //Swaps Modes if Software is not available in Android 6.0+
                Log.e(TAG, "Software mode is not available for Android 6.0+");
                Log.d(TAG, "Switching to Hardware Advanced Mode");
                mCurrentMode = MODE_HARDWARE_ADVANCED;
                setHardwareAdvancedDecoding();
            } else setSoftwareDecoding();
        } else if (mode == MODE_HARDWARE) {
            if (Utils.isAndroid6_orAbove()) {
                //Swaps Modes if Hardware is not available in Android 6.0+
                Log.e(TAG, "Hardware mode is not available for Android 6.0+");
                Log.d(TAG, "Switching to Hardware Advanced Mode");
                mCurrentMode = MODE_HARDWARE_ADVANCED;
                setHardwareAdvancedDecoding();
            } else setHardwareDecoding();
        } else {
            throw new IllegalStateException("Invalid mode selected: " + mode + "\nCall VideoPlayerContainer.setDefaultMode() with the appropriate VideoPlayerContainer.MODE constant");
        }
    }


    //Analyze Manufacturer and modal to know if it's a Kindle Fire.
    public static boolean isKindleFire() {
        // True when the manufacturer equals the literal below and the model either equals its
        // literal or starts with "KF"; the comparisons are exact and case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String modal = Build.MODEL;
        return manufacturer.equals("Amazon")
                && ((modal.equals("Kindle Fire")
                || modal.startsWith("KF")));
    }

    //Checks if the OS version is KitKat (API 19) or below.
    public boolean isFireOsVersion4OrBelow() {
        // True at API 19 and below.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT);
    }


    /**
     * Asks PMDFactoryLoader with the URL stripped of its query string plus the MIME type. With no
     * resource it is false, so processMode then picks MODE_HARDWARE_ADVANCED.
     */
    public boolean isPmd() {
        if (mediaResource != null) {
            return PMDFactoryLoader.canHandle(mediaResource.getUrlWithoutQueryString(), mediaResource.getMimeType());
        } else {
            return false;
        }
    }

    /**
     * Must run after setMode because it writes into mVideoPlayerView; it throws when the resource
     * asked for DELIVERY_MODE_OCTOSHAPE and setOctoSystemBuilder was never called.
     */
    private void checkIsOctoshape() {
        if (mcurrentDeliveryMode == DELIVERY_MODE_OCTOSHAPE) {
            if (osb == null)
                throw new IllegalArgumentException("The OctoshapeSystem has not been provided. Create an OctoSystemBuilder as a singleton in your Application, and call mVideoContainer.setOctoSystemBuilder(app.getOctoSystemBuilder());.");
            mVideoPlayerView.setOctoSystemBuilder(osb);
            mVideoPlayerView.octoAdapter = octoshapeAdapter;
        }
    }

    /**
     * Only VideoPlayerView children are targeted; posters and other children stay.
     */
    private void removeVideoViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VideoPlayerView) {
                removeViewAt(i);
            }
        }
    }

    public int getMode() {
        return mCurrentMode;
    }

    /**
     * Each set*Decoding method builds its view, adds it centred and filling the container, and
     * logs the engine; the cast gives addView the concrete View subclass.
     */
    private void setSoftwareDecoding() {
        mVideoPlayerView = new VideoPlayerViewSoftware(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((VideoPlayerViewSoftware) mVideoPlayerView, params);
        Log.d(TAG, "Created player using Software based engine");
    }

    private void setHardwareDecoding() {
        mVideoPlayerView = new VideoPlayerViewHardware(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((VideoPlayerViewHardware) mVideoPlayerView, params);
        Log.d(TAG, "Created player using Hardware based engine");
    }


    private void setNativeBasic() {
        mVideoPlayerView = new VideoPlayerViewNativeBasic(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((VideoPlayerViewNativeBasic) mVideoPlayerView, params);
        Log.d(TAG, "Created player using Android Native based engine");
    }

    private void setHardwareAdvancedDecoding() {
        mVideoPlayerView = new VideoPlayerViewHardwareAdvanced(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((VideoPlayerViewHardwareAdvanced) mVideoPlayerView, params);
        Log.d(TAG, "Created player using Hardware Advanced based engine");
    }


    private void setExoBasedDecoding() //maybe we should divide different exo implementations
    {
        // Exo also forces mCurrentMode, registers this container as its error beacon, and is
        // constructed from the container itself rather than from the Context.
        mCurrentMode = MODE_EXO;
        mVideoPlayerView = new VideoPlayerViewExo(this);
        mVideoPlayerView.setErrorBeacon(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView((VideoPlayerViewExo) mVideoPlayerView, params);
        Log.d(TAG, "Created player using Exo engine");
    }

    /**
     * Used to set codes for request used when initializing playback. This must be called before preparing the media will be used
     *
     * @param requestHeaders the code for the desired request in HashMap<String,String> format
     */
    public void setRequestHeaders(HashMap<String, String> requestHeaders) {
        // Kept in process-wide AMPPreSettings, which the constructors flush, so call this after
        // creating the container.
        AMPPreSettings.getPreSettingsInstance().setHttpHeaders(requestHeaders);
    }

    public void setUserAgent(String userAgent) {
        AMPPreSettings.getPreSettingsInstance().setUserAgent(userAgent);
    }


    /**
     * Also a pre-setting in AMPPreSettings, so it is subject to the same constructor flush.
     */
    public void allowChunklessPreparation(boolean allowChunkless) {
        AMPPreSettings.getPreSettingsInstance().setAllowChunklessPreparation(allowChunkless);
    }


    public void setOctoSystemBuilder(OctoSystemBuilder osb) {
        // A new OctoshapeAdapter is made on every call; checkIsOctoshape hands both objects to the
        // view.
        this.osb = osb;
        octoshapeAdapter = new OctoshapeAdapter();
    }


    //Custom buffer setup
    public void setBufferDimensions(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {

        // Builds a DefaultLoadControl from the four durations in milliseconds and stores it in
        // AMPPreSettings.
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();

        builder.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);

        AMPPreSettings.getPreSettingsInstance().setDefaultLoadControl(builder.createDefaultLoadControl());//passing on a not static way the parameters that will be used to initialize the component
    }

    /**
     * Enables lowLatency and set the initial buffer dimensions (milliseconds)
     *
     * @param targetBufferMs: It's the rendering playable buffer
     * @param maxBufferMs:    it's the maximun before latency increasing an making playback more out of real-time
     */
    public void turnOnLowLatency(boolean LLOn, int targetBufferMs, int maxBufferMs) {
        // Example: turnOnLowLatency(true, 3000, 10000) sets the min and playback buffers to 3000
        // ms, the max to 10000 ms and the after-rebuffer buffer to 1500 ms; halving is integer
        // division, so 3001 would also give 1500.
        AMPPreSettings.getPreSettingsInstance().turnOnLowLatency(LLOn);
        AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().setTargetLowLatencyBuffer(targetBufferMs);
        AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().setMaxLowLatencyBuffer(maxBufferMs);
        setBufferDimensions(targetBufferMs, maxBufferMs, targetBufferMs, targetBufferMs / 2);//these values should be ok in most cases
    }

    /**
     * Enables lowLatency and set default buffer dimensions
     */
    public void turnOnLowLatency(boolean LLOn) {
        // Defaults are a 3000 ms target and a 10000 ms max; the buffer sizes are applied even when
        // LLOn is false.
        turnOnLowLatency(LLOn, 3000, 10000);
    }

    @Override
    public boolean onPlayerEvent(int type) {
        // Event code 3 removes the poster unless playback is audio-only; code 23 unregisters the
        // connectivity receiver and stops listening to the view. Every event returns true.
        if (type == 3) {
            checkRemovePoster();
        } else if (type == 23) {
            unregisterNetworkSwitchReceiver();
            if (mVideoPlayerView != null)
                mVideoPlayerView.removeEventsListener(this);
        }
        return true;
    }

    @Override
    public boolean onPlayerExtendedEvent(int type, int sourceCode, int targetCode) {
        // Extended events are ignored and reported as not handled.
        return false;
    }

    @Override
    public void onErrorTriggered() {

    }

    private void checkRemovePoster() {
        // With no view, or with audio-only playback, the poster stays as the visible image.
        if (!isVideoPlayerViewAvailable()) return;
        if (getVideoPlayer().isAudioOnly())
            return;
        removePoster();
    }


    //METHOD FORWARDING
    public void onDestroy() {
        // Resets the shared background flag even when no view exists yet.
        isAppInBackground = false;
        if (mVideoPlayerView == null) return;
        mVideoPlayerView.onDestroy();
    }

    public void onPause() {
        // Static flag, so this affects what every container in the process sees.
        isAppInBackground = true;
        if (mVideoPlayerView != null) mVideoPlayerView.onPause();
    }

    public void onResume() {
        isAppInBackground = false;
        if (mVideoPlayerView != null) mVideoPlayerView.onResume();
    }

    @Override
    public void onConnect() {
        LogManager.log(TAG, "Internet: IConnectionSwitchCallback.onConnect()");
        // Clears the disconnect flag, then tries to recover playback.
        gotDisconnected = false;
        doAutoRecovery();
    }

    @Override
    public void onDisconnect() {
        LogManager.log(TAG, "Internet: IConnectionSwitchCallback.onDisconnect()");
        // Only records the state; recovery waits for onConnect.
        gotDisconnected = true;
    }

    /**
     * Acts on Exo views only. If Exo reports STATE_READY, playback is left running; any other
     * state, including buffering, idle and ended, calls preparePlayback to restart loading.
     */
    public void doAutoRecovery() {
        if (mVideoPlayerView == null) return;

        if (mVideoPlayerView instanceof VideoPlayerViewExo) {
            VideoPlayerViewExo videoPlayerViewExo = (VideoPlayerViewExo) mVideoPlayerView;
            int exoState = videoPlayerViewExo.getPlaybackState();
            boolean readyOrBuffering = exoState == ExoPlayer.STATE_READY;
            if (readyOrBuffering) {
                Log.e(TAG, "ExoState: " + EventLogger.getStateString(exoState) + ", letting Exo continue");
            } else {
                Log.e(TAG, "ExoState: " + EventLogger.getStateString(exoState) + ", re-initializing Exo");
                videoPlayerViewExo.preparePlayback();//force keep retrying
            }
        }

    }

    public void enableStreamAutoRecovery(String playAlgorithmURL, long timeout) {
        // The StreamAutorecovery object receives this container; no reference to it is kept here.
        new StreamAutorecovery(this, playAlgorithmURL, timeout);
    }

    /**
     * Stores the limits, marks retries as not limited to connection changes, then registers this
     * container as the connectivity callback.
     */
    public void enableAutoRecovery(int maxConnectionAttempts, int attemptsRateInSeconds) {
        LogManager.log(TAG, "Enabled internet autorecovery, maxConnectionAttempts: " + maxConnectionAttempts + ", attemptsRateInSeconds" + attemptsRateInSeconds);
        this.maxConnectionAttempts = maxConnectionAttempts;
        this.attemptsRateInSeconds = attemptsRateInSeconds;
        this.retryOnConnectionChangesOnly = false;
        registerNetworkSwitchReceiver();
    }

    public void enableAutoRecovery() {
        LogManager.log(TAG, "Enabled internet autorecovery");
        // Retries only on connectivity changes; attempt limits keep whatever values they had
        // before.
        this.retryOnConnectionChangesOnly = true;
        registerNetworkSwitchReceiver();
    }

    public void enableAutoRecovery(IConnectionSwitchCallback connectionSwitchCallback) {
        LogManager.log(TAG, "Enabled internet autorecovery with callback " + connectionSwitchCallback);
        // The given callback receives connectivity events instead of this container, so onConnect
        // here is not the one triggered.
        registerNetworkSwitchReceiver(connectionSwitchCallback);
    }

    private void registerNetworkSwitchReceiver() {
        registerNetworkSwitchReceiver(this);
    }

    private void registerNetworkSwitchReceiver(IConnectionSwitchCallback connectionSwitchCallback) {
        // The first call creates and registers a receiver; later calls only swap its callback, so
        // at most one receiver exists until unregisterNetworkSwitchReceiver drops it.
        connCallback = connectionSwitchCallback;
        if (networkSwitchReceiver == null) {

            networkSwitchReceiver = new NetworkSwitchingBroadcastReceiver(connectionSwitchCallback);
            isNetworkSwitchReceiverRegistered = registerNetworkSwitchReceiver(getContext(), networkSwitchReceiver);
        } else {
            networkSwitchReceiver.setCallback(connectionSwitchCallback);
        }
    }


    /**
     * Registers on the application context so the receiver is not tied to the Activity. Returns
     * false when the context or receiver is null, or when the system refuses registration from
     * inside a receiver's onReceive.
     */
    private boolean registerNetworkSwitchReceiver(Context context, NetworkSwitchingBroadcastReceiver networkSwitchingBroadcastReceiver) {
        boolean result = false;

        if (context != null && networkSwitchingBroadcastReceiver != null) {
            // Connectivity-change broadcast action the receiver listens for.
            String intent_string = "android.net.conn.CONNECTIVITY_CHANGE";
            try {
                IntentFilter intentFilter = new IntentFilter(intent_string);
                context.getApplicationContext().registerReceiver(networkSwitchingBroadcastReceiver, intentFilter);
                result = true;
            } catch (ReceiverCallNotAllowedException e) {
                //aborting the receiver, because it's being called withing onReceive()
            }
        }

        return result;
    }

    public void unregisterNetworkSwitchReceiver() {
        // Unregisters only if registration had succeeded. The finally block drops the receiver in
        // every case, so the next enable call builds and registers a fresh one; connCallback is
        // kept for enableAutoRecoveryIfPreviouslyRegistered.
        try {
            Context context = getContext();

            Context applicationContext = context.getApplicationContext();

            if (isNetworkSwitchReceiverRegistered && networkSwitchReceiver != null && applicationContext != null) {
                applicationContext.unregisterReceiver(networkSwitchReceiver);

                isNetworkSwitchReceiverRegistered = false;
            }

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException means the receiver was already unregistered; it is
            // logged instead of crashing.
            LogManager.error(TAG, "unregisterNetworkSwitchReceiver() " + e);
            //to avoid crash when the receiver has ben unregistered
        } finally {
            networkSwitchReceiver = null;
        }
    }

    public void enableAutoRecoveryIfPreviouslyRegistered() {
        // Uses the stored callback, so it re-registers whatever was registered last, including
        // this container itself.
        enableAutoRecoveryIfPreviouslyRegistered(connCallback);
    }

    public void enableAutoRecoveryIfPreviouslyRegistered(IConnectionSwitchCallback connCallback) {
        // Identity comparison; nothing happens if no callback was ever registered or a different
        // object is passed.
        if (this.connCallback != null && this.connCallback == connCallback) {
            enableAutoRecovery(connCallback);
        }
    }


    public void addVideoPlayerContainerCallback(VideoPlayerContainerCallback callback) {
        // Null and already-present callbacks are logged and rejected, so each listener gets each
        // event once.
        if (callback == null) {
            LogManager.error(TAG, "VideoPlayerContainerCallback Error: callback cannot be null");
            return;
        }
        if (mCallbacks.contains(callback)) {
            LogManager.error(TAG, "VideoPlayerContainerCallback Error: callback was already added " + callback);
            return;
        }
        mCallbacks.add(callback);
        LogManager.log(TAG, "VideoPlayerContainerCallback added: " + callback);
    }

    public void removeVideoPlayerContainerCallback(VideoPlayerContainerCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * The delivery mode is copied before the loader check, so it changes even when no view gets
     * built. Without a loader no view is created and no error callback fires. MODE_NONE is
     * resolved here, while the resource is set, so isPmd can inspect it.
     */
    private void selectModeByResource(MediaResource mediaResource) {
        if (mediaResource == null) {
            Log.e(TAG, "selectModeByResource() MediaResource was null");
            return;
        }
        mcurrentDeliveryMode = mediaResource.getDeliveryMode();

        if (mediaResource.getLoader() == null) {
            Log.e(TAG, "selectModeByResource() IFactoryLoader was null");
            return;
        }

        if (mCurrentMode == MODE_NONE) {
            mCurrentMode = processMode(VideoPlayerContainer.MODE_AUTOMATIC);
        }

        createVideoPlayerView();
    }


    //FEED
    public void setFeedURL(String url) {
        // AMPFeedLoader fetches the URL and hands the result to feedLoaded.
        new AMPFeedLoader(this).execute(url);
    }


    public void setMediaFromConfig() {
        // Remote URL first, then local JSON, else the media already in Config. In the first two
        // cases setMedia runs from the loader's configLoaded callback; unlike setupPlayback,
        // Config.configLoaded is not checked here.
        AMPConfigLoader.ConfigLoaderListener configLoaderListener = new AMPConfigLoader.ConfigLoaderListener() {
            @Override
            public void configLoaded() {
                setMedia(Config.getConfig().media);
            }
        };

        ampConfigLoader = new AMPConfigLoader(configLoaderListener);

        if (isRemoteConfigAvailable) {
            ampConfigLoader.loadConfig(Config.getConfig().configURL, true);
        } else if (Config.getConfig().isLocalJson) {
            ampConfigLoader.loadConfig(Config.getConfig().configJsonData, false);
        } else {
            ampConfigLoader = null;
            setMedia(Config.getConfig().media);
        }
    }


    public void setFeedDataFromConfig() {

        // Same config order as setMediaFromConfig, ending in setFeedData with Config.feedData.
        AMPConfigLoader.ConfigLoaderListener configLoaderListener = new AMPConfigLoader.ConfigLoaderListener() {
            @Override
            public void configLoaded() {
                setFeedData(Config.getConfig().feedData);
            }
        };

        ampConfigLoader = new AMPConfigLoader(configLoaderListener);

        if (isRemoteConfigAvailable) {
            ampConfigLoader.loadConfig(Config.getConfig().configURL, true);
        } else if (Config.getConfig().isLocalJson) {
            ampConfigLoader.loadConfig(Config.getConfig().configJsonData, false);
        } else {
            ampConfigLoader = null;
            setFeedData(Config.getConfig().feedData);
        }
    }


    public void setFeedURLFromConfig() {

        // Same config order, ending in setFeedURL with Config.feedURL.
        AMPConfigLoader.ConfigLoaderListener configLoaderListener = new AMPConfigLoader.ConfigLoaderListener() {
            @Override
            public void configLoaded() {
                setFeedURL(Config.getConfig().feedURL);
            }
        };

        ampConfigLoader = new AMPConfigLoader(configLoaderListener);

        if (isRemoteConfigAvailable) {
            ampConfigLoader.loadConfig(Config.getConfig().configURL, true);
        } else if (Config.getConfig().isLocalJson) {
            ampConfigLoader.loadConfig(Config.getConfig().configJsonData, false);
        } else {
            ampConfigLoader = null;
            setFeedURL(Config.getConfig().feedURL);
        }
    }


    public void setFeedData(String feedsData) {
        // Parses the feed string into a fresh resource; playback starts only when the parser found
        // a URL, and no error is sent otherwise.
        mediaResource = new MediaResource();

        mFeedParser = new FeedParser();
        mFeedParser.loadFeedFromString(feedsData, mediaResource);

        if (mediaResource.getUrl() != null) {
            prepareResource(mediaResource.getUrl());
        }
    }


    public void setMedia(Media media) {
        // initMediaResourceWithMedia reports its own errors; playback is prepared only when a
        // source URL was set.
        mediaResource = new MediaResource();

        initMediaResourceWithMedia(media);

        if (mediaResource.getUrl() != null) {
            prepareResource(mediaResource.getUrl());
        }
    }


    public void setMediaData(String configjson) {
        mediaResource = new MediaResource();

        // Reads the "media" object out of the JSON string and builds a Media from it, then follows
        // the same path as setMedia.
        Media media = MediaParser.buildMedia(UtilsParser.getObj("media", UtilsParser.getObjectFromString(configjson)));

        initMediaResourceWithMedia(media);

        if (mediaResource.getUrl() != null) {
            prepareResource(mediaResource.getUrl());
        }
    }

    /**
     * Also stores the media in the shared Config. A null media, or one without sources, triggers
     * onResourceError with no exception.
     */
    private void initMediaResourceWithMedia(Media media) {

        if (media != null) {
            Config.getConfig().media = media;

            mediaResource.setTitle(media.getTitle());
            mediaResource.setPoster(media.getPoster());
            mediaResource.setDuration(media.getDuration());
            mediaResource.setDRMKeys(media.getDrmKeys());
            // getDrmKeys must not be null; with keys present the first key's scheme is selected,
            // an empty list leaves it unset.
            if (media.getDrmKeys().size() != 0) {
                mediaResource.setSelectedScheme(media.getDrmKeys().get(0).getDRMScheme());
            }

            //Sets metadata if there's one
            if (media.getMetadata() != null) {
                setMetadata(media);
            } else Log.w(TAG, "Metadata provided is null");

            if (media.getSource() != null) {  //Sets Urls if there's one
                setSourcesFromMedia(media);
            } else {
                Log.w(TAG, "No sources provided");
                onResourceError(ErrorType.VIDEO_PLAYER_CONTAINER_ERROR);
            }


        } else {
            Log.e(TAG, "Media provided is null");
            onResourceError(ErrorType.VIDEO_PLAYER_CONTAINER_ERROR);
        }
    }


    /**
     * Metadata must be a JSON object string; invalid JSON is printed and the resource keeps no
     * metadata.
     */
    private void setMetadata(Media media) {
        JSONObject metadataObject;
        try {
            metadataObject = new JSONObject(media.getMetadata());
            mediaResource.setMetadata(metadataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An HLS source (application/x-mpegURL) has priority and the last one listed wins; an MP4 is
     * used only when no HLS source was set. Example: [mp4 A, hls B, mp4 C] gives B, while [mp4 A,
     * mp4 C] gives C.
     */
    private void setSourcesFromMedia(Media media) throws NullPointerException {
        String backupUrl = null; //In case there's no m3u8 but a mp4 is provided;

        for (Source source : media.getSource()) {
            if (source.getType().equals("application/x-mpegURL")) {
                mediaResource.setUrl(source.getSrc());
            } else if (source.getType().equals("video/mp4")) {
                backupUrl = source.getSrc();
            }
        }

        if (mediaResource.getUrl() == null && backupUrl != null) { //if there's no m3u8 url stored but a there's a backuplURL, use that url.
            mediaResource.setUrl(backupUrl);
        } else if (mediaResource.getUrl() == null) { //No more urls available, end execution.
            Log.e(TAG, "There are no valid sources to load");
            onResourceError(ErrorType.VIDEO_PLAYER_CONTAINER_ERROR);
        }
    }


    @Override
    public void feedLoaded(MediaResource resultMediaResource) {
        // A null result clears the resource without notifying callbacks.
        if (resultMediaResource == null) {
            mediaResource = null;
            return;
        }
        mediaResource = resultMediaResource;
        if (mediaResource.getUrl() != null) {
            prepareResource(mediaResource.getUrl());
        }
    }


    public void prepareResource(String url) {
        // Only this overload stops and removes the current view first.
        resetVideoPlayerView();
        // A resource already built by the feed or media paths is kept, so the url argument is used
        // only when none exists.
        if (mediaResource == null) {
            mediaResource = new MediaResource(url, null);
        }

        setupPlayback(null);
    }


    //this is used when only is needed to set a playable url resource, the type will be resolved with the mimetype
    public void prepareResource(String url, String mimeType) {
        // Leaves the current view in place; the MIME type goes to MediaFactory to resolve the
        // resource.
        if (mediaResource == null) {
            mediaResource = new MediaResource(url, null);
        }

        setupPlayback(mimeType);
    }


    public void prepareResource(String url, DrmScheme scheme, String drmKey) {
        if (mediaResource == null) {
            mediaResource = new MediaResource(url, null);
        }

        // Attaches a single DRM key and selects its scheme before resolving.
        mediaResource.setDRMKey(new DRMKey(drmKey, scheme));
        mediaResource.setSelectedScheme(scheme);

        setupPlayback(null);
    }

    /**
     * A remote URL or local JSON is loaded only while Config.configLoaded is false, and
     * MediaFactory then starts from the loader's callback; otherwise it starts right away on this
     * thread.
     */
    public void setupPlayback(final String MIMEType) {
        AMPConfigLoader.ConfigLoaderListener configLoaderListener = new AMPConfigLoader.ConfigLoaderListener() {
            @Override
            public void configLoaded() {
                startMediaFactory(MIMEType);
            }
        };
        ampConfigLoader = new AMPConfigLoader(configLoaderListener);

        if (isRemoteConfigAvailable && !Config.getConfig().configLoaded) {
            ampConfigLoader.loadConfig(Config.getConfig().configURL, true);
        } else if (Config.getConfig().isLocalJson && !Config.getConfig().configLoaded) {
            ampConfigLoader.loadConfig(Config.getConfig().configJsonData, false);
        } else {
            ampConfigLoader = null;
            startMediaFactory(MIMEType);
        }
    }

    /**
     * The resolved resource arrives in onMediaResourceReady through the listener. Exceptions
     * thrown while building the factory or resolving are reported as VIDEO_PLAYER_CONTAINER_ERROR.
     */
    private void startMediaFactory(final String mimeType) {
        try {
            MediaFactory mediaFactory = new MediaFactory(mimeType);
            MediaFactory.MediaFactoryListener mediaFactoryListener = new MediaFactory.MediaFactoryListener() {
                @Override
                public void mediaResourceReady(MediaResource mediaResource) {
                    onMediaResourceReady(mediaResource);
                }
            };

            mediaFactory.resolve(mediaResource, mediaFactoryListener);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            onResourceError(ErrorType.VIDEO_PLAYER_CONTAINER_ERROR, e);
        } finally {

            // The finally block also reports the downloader's latest stored exception, taken
            // through fetchLatestExceptionAndNullify.
            Exception exception = HttpDownloader.fetchLatestExceptionAndNullify();
            if (exception != null) {
                onResourceError(ErrorType.VIDEO_PLAYER_CONTAINER_ERROR,exception);
            }
        }
    }


    /**
     * The field is set first because setupJSOBjectsInEvaluator, isPmd and addPoster read it. The
     * view is built before the pending abort is sent and before onResourceReady, so listeners can
     * already call getVideoPlayer. Clearing the field at the end makes the next prepareResource
     * build a fresh resource and makes loadPoster load immediately.
     */
    private void onMediaResourceReady(MediaResource mediaResource) {
        this.mediaResource = mediaResource;
        setupJSOBjectsInEvaluator();
        selectModeByResource(this.mediaResource);
        if (abort && mVideoPlayerView != null) {
            queueAbortRequest();
        }
        onResourceReady(this.mediaResource);
        addPoster();
        if (mVideoPlayerView != null) {
            // Registers for player events so onPlayerEvent can remove the poster and unregister
            // the receiver.
            mVideoPlayerView.addEventsListener(this);
        }
        this.mediaResource = null;
    }

    private void queueAbortRequest() {
        // Passes this container as the AbortListener that receives abortActionCompleted.
        mVideoPlayerView.sendAbortRequest(abort, this);
    }

    private void setupJSOBjectsInEvaluator() {
        // Runs only once a config has loaded, giving the evaluator the media resource and the app
        // context.
        if (Config.getConfig().configLoaded) {
            Config.getConfig().jsEvaluator.createMediaJS(mediaResource);
            Config.getConfig().jsEvaluator.createAppJS(getContext());
        }
    }


    //Error callbacks
    private void onResourceError(ErrorType errorType) {
        onResourceError(errorType, null);
    }

    protected void onResourceError(ErrorType errorType, Exception e) {

        // Null entries are skipped; onResourceReady and onVideoPlayerCreated use the same loop.
        for (Iterator<VideoPlayerContainerCallback> iterator = mCallbacks.iterator(); iterator.hasNext(); ) {
            VideoPlayerContainerCallback callback = iterator.next();
            if (null == callback) {
                continue;
            }

            callback.onResourceError(errorType, e);
        }
    }

    @Override
    public void onPlaybackBackNormal() {
        // Puts the attempt counter back to maxConnectionAttempts once playback is normal again.
        boolean connectionBackAttemptsIntact = (attemptsRemaining == maxConnectionAttempts);
        if (!connectionBackAttemptsIntact) {
            attemptsRemaining = maxConnectionAttempts;
        }
    }


    private void onResourceReady(MediaResource mediaResource) {
        for (Iterator<VideoPlayerContainerCallback> iterator = mCallbacks.iterator(); iterator.hasNext(); ) {
            VideoPlayerContainerCallback callback = iterator.next();
            if (null == callback) {
                continue;
            }

            callback.onResourceReady(mediaResource);
        }
    }

    private void onVideoPlayerCreated() {
        for (Iterator<VideoPlayerContainerCallback> iterator = mCallbacks.iterator(); iterator.hasNext(); ) {
            VideoPlayerContainerCallback callback = iterator.next();
            if (null == callback) {
                continue;
            }

            callback.onVideoPlayerCreated();
        }
    }


    @Override
    public void start() {
        if (mVideoPlayerView != null) {
            // MediaController's start resumes the existing view; it does not prepare new media.
            mVideoPlayerView.resume();
        }
    }


    @Override
    public void pause() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.pause();
        }
    }


    @Override
    public int getDuration() {
        if (mVideoPlayerView != null) {
            // Stream duration is multiplied by 1000 and truncated to int; for example 2.5 gives
            // 2500 ms.
            return (int) (mVideoPlayerView.getStreamDuration() * 1000); // Milliseconds
        }
        return 0;
    }


    @Override
    public int getCurrentPosition() {
        if (mVideoPlayerView != null) {
            return (int) mVideoPlayerView.getCurrentStreamPositionMS(); // Milliseconds
        }
        return 0;
    }


    @Override
    public void seekTo(int pos) {
        if (mVideoPlayerView != null) {
            // Integer division drops sub-second precision: 2500 ms seeks to 2, and 999 ms seeks to
            // 0.
            mVideoPlayerView.seek((int) (pos / 1000)); //These methods from the interface uses milliseconds
        }
    }


    @Override
    public boolean isPlaying() {
        if (mVideoPlayerView != null) {
            return mVideoPlayerView.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (mVideoPlayerView != null)
            return mVideoPlayerView.getBufferingPercentage();
        else
            return 0;
    }

    @Override
    public void abortActionCompleted() {
        // Clears the flag first so a later onMediaResourceReady does not resend it, then stops and
        // removes the view.
        abort = false;
        resetVideoPlayerView();
    }

    @Override
    public boolean canPause() {
        // All three capabilities are reported unconditionally, whatever the stream.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Reports no audio session id.
        return 0;
    }


    //POSTER

    public void loadPoster(String posterUrl) {
        // Before any resource exists the poster loads at once; during preparation the URL is
        // stored on the resource and addPoster loads it when the resource is ready.
        if (mediaResource == null) {
            doPosterLoad(posterUrl);
        } else {
            mediaResource.setPoster(posterUrl);
        }
    }

    private void addPoster() {
        // Called from onMediaResourceReady while mediaResource is still set; a null poster URL
        // adds nothing.
        String realPosterUrl = mediaResource.getPoster();
        if (realPosterUrl != null) {
            doPosterLoad(realPosterUrl);
        }
    }

    public Poster getPoster() {
        return poster;
    }

    private void doPosterLoad(String posterUrl) {
        // Each call adds a new Poster child on top of the existing children and records the URL in
        // the static latestPoster.
        latestPoster = posterUrl;
        poster = new Poster(getContext());
        addView(poster);
        poster.loadPoster(posterUrl);
    }

    public void removePoster() {
        // Removes the poster only while it is still this container's child, then drops the
        // reference.
        if (poster != null && poster.getParent() == this) {
            removeView(poster);
            poster = null;
        }
    }

    //in case a new poster has to be setup
    public void loadLatestPoster() {
        // Nothing happens until some container has loaded a poster.
        if (latestPoster == null) {
            return;
        }
        doPosterLoad(latestPoster);
    }
}
