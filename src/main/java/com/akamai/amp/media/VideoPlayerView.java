/*
 * Provides the abstract base for a GL-surface video view. Subclasses supply the playback engine
 * through the abstract methods, and this class owns the shared plumbing around it. The play entry
 * points store the MediaResource, take audio focus and unmute. fireEvent sends each numeric event
 * code to a main-thread Handler that drives the progress bar and tracker, then to the registered
 * listeners, the becoming-noisy receiver and an optional error beacon. Audio focus state
 * (requested, lost, ducked) lives in a few shared flags read by the focus listener. Ad callbacks
 * record ad counts that decide when the final completion event, code 28, fires.
 */
package com.akamai.amp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.ads.AlternativeTimelineListener;
import com.akamai.amp.ads.IAdsComponentListener;
import com.akamai.amp.ads.TimelineData;
import com.akamai.amp.config.Config;
import com.akamai.amp.downloader.OfflineStreamKeyProvider;
import com.akamai.amp.media.audio.AudioFocusManager;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.elements.loaders.DASHFactoryLoader;
import com.akamai.amp.media.elements.loaders.HLSFactoryLoader;
import com.akamai.amp.media.elements.loaders.IFactoryLoader;
import com.akamai.amp.media.elements.loaders.PMDFactoryLoader;
import com.akamai.amp.media.elements.loaders.SmoothStreamingFactoryLoader;
import com.akamai.amp.media.errors.IErrorBeacon;
import com.akamai.amp.media.errors.IErrorsReporter;
import com.akamai.amp.media.exowrapper2.SideloadedCaptionsData;
import com.akamai.amp.media.hls.LRUCache;
import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.tracker.AMPTracker;
import com.akamai.amp.utils.AbortListener;
import com.akamai.amp.utils.LicenseManager;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;
import com.akamai.exoplayer2.source.TrackGroupArray;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IMuteable by routing mute and volume through MuteHelper. Implements
 * IAdsComponentListener so the ad component can move audio focus and completion signalling in step
 * with ad breaks.
 */
public abstract class VideoPlayerView extends GLSurfaceView implements IMuteable, IAdsComponentListener {

    @Deprecated
    public static final String VERSION = "6.123.1";
    /**
     * Full-screen modes; any value other than FULLSCREEN_MODE_NONE makes isFullScreen return true.
     */
    public static final int FULLSCREEN_MODE_NONE = 1;
    public static final int FULLSCREEN_MODE_KEEP_ASPECT_RATIO = 2;
    public static final int FULLSCREEN_MODE_TOTAL = 3;

    /**
     * Sentinel -1 values. isCurrentBitrateNotReported compares getCurrentBitrate against
     * BITRATE_NOT_REPORTED, and the base getCurrentBitrate and getFPS return -1, so both read as
     * not reported unless a subclass overrides them.
     */
    public static final int BITRATE_NOT_REPORTED = -1;
    public static final int FPS_NOT_REPORTED = -1;
    public static final int BANDWIDTH_NOT_REPORTED = -1;

    /**
     * Error codes stored in mLastErrorCode, which starts at ERROR_SUCCESS and is returned by
     * getLastErrorCode.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_NETWORK_UNAVAILABLE = 1;
    public static final int ERROR_NETWORK_RESOURCE_DONT_EXIST = 2;
    public static final int ERROR_NETWORK_SECURITY_ISSUE = 3;
    public static final int ERROR_FORMAT_UNKNOWN = 4;
    public static final int ERROR_RESOURCES_ISSUE = 5;
    public static final int ERROR_TS_SEGMENT_INVALID = 6;
    public static final int EXO2_ERROR_BASE = 7;

    public static final int MEDIA_VIDEO_QUALITY_LOW = 0;
    public static final int MEDIA_VIDEO_QUALITY_MEDIUM = 1;
    public static final int MEDIA_VIDEO_QUALITY_HIGH = 2;
    public static final int MEDIA_VIDEO_QUALITY_AUTO = 3;

    /**
     * Values for setNetSessionMode, which this class leaves abstract.
     */
    public static final int NETSESSION_MODE_DISABLED = 0;
    public static final int NETSESSION_MODE_ALLOWED = 1;
    public static final int NETSESSION_MODE_REQUIRED = 2;

    /**
     * Values for setRebufferingMode; the base implementation ignores them.
     */
    public static final int MEDIA_REBUFFERING_MODE_MANUAL = 0;
    public static final int MEDIA_REBUFFERING_MODE_AUTOMATIC = 1;

    /**
     * Values for setDropWrongTimestampPacketsMode, whose base implementation does nothing.
     */
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_NEVER = 0;
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_ONLY_VOD = 1;
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_ALWAYS = 2;

    /**
     * Values for setHLSStartingAlgorithm, whose base implementation does nothing.
     */
    public static final int HLS_STARTING_ALGORITHM_AKAMAI = 0;
    public static final int HLS_STARTING_ALGORITHM_APPLE = 1;
    private static final String TAG = "VideoPlayerView";

    /**
     * Starts in keep-aspect-ratio mode, so isFullScreen reports true before any full-screen setter
     * is called.
     */
    protected int mFullscreenMode = FULLSCREEN_MODE_KEEP_ASPECT_RATIO;

    protected LicenseManager mLicenseManager;
    /**
     * Player event listeners. addEventsListener keeps this free of null and duplicate entries, and
     * onDestroy empties it after firing its final event.
     */
    private Listeners<IPlayerEventsListener> mListeners = new Listeners();
    public MediaResource mMediaResource;
    public OctoshapeAdapter octoAdapter;
    protected OctoSystemBuilder osb;

    /**
     * Receives the String-carrying extended events. Unlike mListeners, this list accepts
     * duplicates, so a listener added twice is notified twice and must be removed twice.
     */
    private ArrayList<ISegmentInfoListener> mSegmentInfoListeners = new ArrayList<>();

    protected TimelineData timelineData;
    /**
     * When true, event 14 leaves the progress bar hidden; isPlaybackProcessInterrupted also
     * reports it.
     */
    protected boolean mLoadWasInterruptedByPlugin = false;
    protected boolean mNeedToRestorePlayingVideo = false;
    protected boolean mResumingAfterActivityResume = false;
    protected boolean mAutomaticResume = false;

    /**
     * Starts true. The transient-duck branch of the focus listener sets it to whether the player
     * was audible when ducked, and a later focus gain unmutes only while it is true.
     */
    protected boolean shouldUnMuteAfterDucking = true;
    /**
     * Set on a full or transient focus loss. A later focus gain resumes a paused player only while
     * this is set, then clears it.
     */
    protected boolean lostFullAudioFocus = false;
    private AudioFocusManager audioFocusManager;
    private Surface surface;

    protected int mLastPlayingPosition = -1;
    protected View mProgressBar = null;
    protected String mDebugUrl;
    protected String mLicense = "";

    /**
     * Filled by the background lookup in loadServerParameters; until that finishes, the getters
     * return these initial values.
     */
    private String mServerIp = "";
    private int mServerPort = 80;

    protected int mDropFramesCount = 0;

    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    protected int scaledWidth = 0;
    protected int scaledHeight = 0;
    protected int rawWidth = 0;
    protected int rawHeight = 0;
    protected int mVideoContainerWidth = 0;
    protected int mVideoContainerHei = 0;

    //Used to communicate last measured bandwidth to end user
    protected int mLastReportedBandwidth = -1;
    /**
     * Last failure details. mLastException holds the NO_EXCEPTION sentinel rather than null, and
     * doPlay resets it on every play call.
     */
    protected int mLastErrorCode = ERROR_SUCCESS;
    protected int mLastHttpErrorCode = 0;
    protected Exception mLastException = IErrorsReporter.NO_EXCEPTION;
    protected boolean isDVREnabled = false;
    /**
     * When true, focus changes are handled even while the view is in the background; see
     * reactToAudioFocus.
     */
    protected boolean reactToAudioFocusInTheBackground = false;

    protected Boolean mDebuggingActive = false;
    /**
     * Set by doOnPauseParent and cleared by doOnResumeParent; reactToAudioFocus reads it.
     */
    private boolean isInBackground = false;
    private BecomingNoisyReceiver myNoisyAudioStreamReceiver;
    private IntentFilter intentFilter;
    /**
     * Context used to register the becoming-noisy receiver; it lazily defaults to getContext.
     * Event 21 unregisters through this same field, so change it only while no receiver is
     * registered.
     */
    protected Context bindingContextForReceivers;
    private LogManager.Logs logger;

    protected AbortListener abortListener;
    /**
     * Set through sendAbortRequest; abortPlayback() resets it to false before finishing.
     */
    protected boolean abortPlayback;

    /**
     * latestAdInfo holds the most recently started ad. Both it and adsCount are cleared by
     * onListenerRegistered and decide when event 28 fires.
     */
    private AdsInfo latestAdInfo;
    private boolean isAdPlaying;
    private AdsCount adsCount;

    private IErrorBeacon errorBeacon;

    // Updates the progress bar and tracking on the main thread for the player event codes
    private Handler mUIEventsHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper whatever thread called fireEvent, because Android views may only
        // be touched from the UI thread. Messages are queued, so these updates happen after
        // fireEvent has already notified its listeners.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Event 14 shows the progress bar unless a plugin interrupted the load.
                case 14:
                    if (mProgressBar != null && !mLoadWasInterruptedByPlugin) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;

                // Events 4 and 6 hide the progress bar and event 5 shows it. Every case checks for
                // null because setProgressBarControl is optional.
                case 4: {

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case 5: {

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 6: {

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                // Event 3 records a tracker event and also hides the progress bar.
                case 3:
                    ampTracker.trackEvent("ready");
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                // Event 22 hands the tracker the license before tracking creation, so setLicense
                // must run before this message is processed for the license to be included.
                case 22:
                    ampTracker.setLicense(mLicense, mLicenseManager.getLicensePackageName());
                    ampTracker.trackEvent("create");
                    break;
                // Event 2 gives up audio focus, then fires event 28 unless postroll ads are still
                // due.
                case 2:
                    stopAudioFocus();
                    fireAllPlaybackCompleteIfNoPostrolls();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Built during field initialization, before the constructor body calls initialize; the handler
     * reads it when events 3 and 22 arrive.
     */
    protected AMPTracker ampTracker = new AMPTracker(VERSION);

    public IErrorBeacon getErrorBeacon() {
        return this.errorBeacon;
    }

    /**
     * Sets an error beacon. This beacon is fired when either error or playback back to normal event is received. It is up to the implementation to choose which one to represent
     *
     * @param errorBeacon
     */
    public void setErrorBeacon(IErrorBeacon errorBeacon) {
        this.errorBeacon = errorBeacon;
    }

    /**
     * Both constructors call initialize from inside the superclass constructor chain. A subclass
     * override of initialize therefore runs before that subclass's own field initializers.
     */
    public VideoPlayerView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Sets the context used to register and unregister the player's broadcast receivers.
     * If none is set, the view's own context is used.
     *
     * @param bindingContextForReceivers
     */
    public void setBindingContextForReceivers(Context bindingContextForReceivers) {
        this.bindingContextForReceivers = bindingContextForReceivers;
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Sets a logger that the view can pass log events to. Use this method if you want to handle all
     * the player log events in a custom way.
     *
     * @param logsProvider a logger that is responsible for player logs
     */
    public void setLogger(LogManager.Logs logsProvider) {
        this.logger = logsProvider;
    }

    /**
     * Logs the <code>message</code> with the player debug logger
     *
     * @param message message to be logged
     */
    public void log(String message) {
        // Drops the message when no logger has been set.
        if (this.logger != null) {
            logger.log(message);
        }
    }

    /**
     * Used along with AbortListener, it will allow users to do some customized data upload before stop playback.
     *
     * @param abortPlayback
     * @param abortListener
     * @see AbortListener
     */
    public void sendAbortRequest(boolean abortPlayback, AbortListener abortListener) {
        setAbortPlayback(abortPlayback);
        setAbortListener(abortListener);
    }

    private void setAbortListener(AbortListener abortListener) {
        this.abortListener = abortListener;
    }

    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    public void setAdPlaying(boolean adPlaying) {
        isAdPlaying = adPlaying;
    }

    private void setAbortPlayback(boolean abortPlayback) {
        this.abortPlayback = abortPlayback;
    }

    /**
     * Creates the audio focus manager, timeline data and license manager that the rest of the
     * class uses without null checks. It also clears the shared LRUCache singleton, so
     * constructing any view empties that cache for every view.
     */
    protected void initialize(Context context) {
        audioFocusManager = new AudioFocusManager(context);
        timelineData = new TimelineData();
        LRUCache.getInstance().clear();
        mLicenseManager = new LicenseManager(context);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Sets an external timeline provider that the view can query in order to find out if the video is on ad or content, and get the right playhead time and duration
     *
     * @param provider
     */
    public void setTimelineListener(AlternativeTimelineListener provider) {
        this.timelineData.setTimelineListener(provider);
    }

    public void useContentTimeline(boolean useContentData) {
        this.timelineData.setUseContentData(useContentData);
    }

    // <editor-fold desc="Play/Stop Video">
    public void play(MediaResource anMediaResource) {
        // Delegates with -1 as the start position; the audio overload does the same.
        play(anMediaResource, -1);
    }

    public void play(MediaResource anMediaResource, int startPosition) {
        doPlay(anMediaResource);
    }

    public void playAudio(MediaResource anMediaResource) {
        playAudio(anMediaResource, -1);
    }

    public void playAudio(MediaResource anMediaResource, int startPosition) {
        doPlay(anMediaResource);
    }

    /**
     * Shared preparation for every play path. It clears the previous exception, stores the
     * resource, takes audio focus if not already requested, resets the debug log when debugging is
     * on, and finally unmutes. Each play therefore starts audible unless playMuted mutes
     * afterwards.
     */
    private void doPlay(MediaResource mediaResource) {
        mLastException = IErrorsReporter.NO_EXCEPTION;
        mMediaResource = mediaResource;
        requestAudioFocus();
        if (mDebuggingActive) {
            Utils.resetLog();
        }

        unmute();
    }

    /**
     * The base stop only gives up audio focus; subclasses add the actual teardown.
     */
    public void stop() {
        stopAudioFocus();
    }

    public void resumeAndRequestAudioFocus() {
        requestAudioFocus();
        resume();
    }

    public void pauseAndReleaseAudioFocus() {
        stopAudioFocus();
        pause();
    }
    // </editor-fold>

    public Boolean isBitrateSupported(int anBitrateIndex) {
        return true;
    }

    /**
     * Compares against NONE, so both KEEP_ASPECT_RATIO (2) and TOTAL (3) count as full screen.
     */
    public boolean isFullScreen() {
        return mFullscreenMode != FULLSCREEN_MODE_NONE;
    }

    public boolean isPlaybackProcessInterrupted() {
        return mLoadWasInterruptedByPlugin;
    }

    public boolean isResumingAfterActivityResume() {
        return mResumingAfterActivityResume;
    }

    public abstract boolean isError();

    public abstract boolean isPaused();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void resume();

    public void clearRenderBuffer() {
    }

    public abstract void seek(int seconds);

    public abstract void seekToLive();

    public abstract void setBitrateToPlay(int anBitrateIndex) throws Exception;

    /**
     * Maps a timeline position to a stream position through TimelineData, which may consult the
     * provider given to setTimelineListener.
     */
    public int getTimelineStreamPosition(int timelinePosition) {
        return this.timelineData.getStreamPosition(timelinePosition);
    }

    public abstract void setQualityLevel(int anLevelIndex);

    public abstract void setStartingBitrateIndex(int index);

    /**
     * Use this method to set the AKAMAI algorithm to HLS manifests
     *
     * @param algorithmValue
     */
    public void setAkamaiAlgorithmValue(int algorithmValue) {
        // Does nothing in the base class, it is inserted here so that
        // objects of VideoPlayerView class can use this method without casting
    }

    public abstract void setManualSwitching(boolean anManualSwitching);

    public abstract void setFullScreen(boolean anFullScreenValue);

    public abstract void setFullScreenMode(int anFullScreenModeValue);

    public abstract boolean isLive();

    public abstract long fromUTC(int playheadPosition);

    public abstract long toUTC(int currentStreamPositionInMS);

    public abstract Date getCurrentStreamPositionAsDate();

    public abstract int getCurrentStreamPosition();

    public abstract long getCurrentStreamPositionMS();

    public abstract int getCurrentAudioTrackIndex();

    public abstract List<QualityLevel> getQualityLevels();

    public abstract int getRebuffers();

    public abstract double getRebufferingTime();

    public abstract String getStreamsInfo();

    public abstract int getBitratesCount();

    public abstract int getBitratesSwitchesUp();

    public abstract int getBitratesSwitchesDown();

    public abstract int getIndexByBitrate(int bitrate);

    public abstract int getBitrateByIndex(int level);

    @Deprecated()
    public int getTimePosition() {
        return getCurrentStreamPosition();
    }

    /**
     * Reads the subclass stream position and maps it the other way through TimelineData, mirroring
     * getTimelineStreamPosition.
     */
    public int getCurrentTimelinePosition() {
        int streamPosition = getCurrentStreamPosition();
        return this.timelineData.getTimelinePosition(streamPosition);
    }

    @Deprecated()
    public long getTimePositionMS() {
        return getCurrentStreamPositionMS();
    }

    /**
     * Multiplies whole seconds by 1000, so a timeline position of 12 gives 12000; sub-second
     * precision is lost on this path.
     */
    public int getCurrentTimelinePositionMS() {
        return getCurrentTimelinePosition() * 1000;
    }

    public abstract void setMaxBitrate(int anMaxBitrate);

    public abstract void setVideoBufferSize(int anBufferSize);

    public abstract void setNetSessionMode(int mode);

    public void setRebufferingMode(int mode) {
    }

    public void setUseBufferingWhenStarting(boolean useBuffering) {
    }

    public abstract int getBufferingPercentage();

    public abstract long getBytesLoaded();

    /**
     * Clears the global Config, then fires event 23 while listeners are still registered so they
     * receive it. Only after that are all listeners dropped, so events fired later reach none.
     */
    public void onDestroy() {
        Config.getConfig().clearConfig();
        fireEvent(23);
        mListeners.clear();
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    @Override
    public void onResume() {
        doOnResumeParent();
    }

    @Override
    public void onPause() {
        doOnPauseParent();
    }

    /**
     * Marks the view as backgrounded before abandoning focus and firing event 17, so focus
     * callbacks arriving during this call already see the background state.
     */
    public void doOnPauseParent() {
        isInBackground = true;
        stopAudioFocus();
        fireEvent(17);
    }

    /**
     * Clears the background flag before requesting focus so reactToAudioFocus lets new focus
     * callbacks through. It then reapplies the current mute state through MuteHelper.
     */
    public void doOnResumeParent() {
        isInBackground = false;
        fireEvent(18);
        requestAudioFocus();
        MuteHelper.setCurrentMuteState(this);
    }

    /**
     * <p>Use this method to signal that a logical pause has happened, and let the player decide if the real pause is
     * needed.</p>
     */
    public void signalLogicalPause() {
    }

    /**
     * <p>Use this method to signal that a logical resume has happened, and let the player decide if the real resume is
     * needed.</p>
     */
    public void signalLogicalResume() {
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void setVolume(float anLevel) {
        // Delegates to MuteHelper, which the ducking branch of the focus listener also uses with
        // DUCK_VOLUME.
        MuteHelper.setVolume(this, anLevel);
    }

    public void setAutoResume(boolean anAutoResumeStatus) {
        mAutomaticResume = anAutoResumeStatus;
    }

    // <editor-fold desc="Getters and setters">
    @Deprecated()
    public int getDuration() {
        return getStreamDuration();
    }

    /**
     * Maps the subclass stream duration through the same TimelineData conversion used for
     * positions.
     */
    public int getTimelineDuration() {
        int streamDuration = getStreamDuration();
        return this.timelineData.getTimelinePosition(streamDuration);
    }

    public abstract boolean isAudioOnly();

    public abstract int getStreamDuration();

    public void setHardwareSeekingProtection(boolean anProtect) {
    }

    public abstract boolean isFinished();

    public abstract boolean isSeeking();

    public int getFullScreenMode() {
        return mFullscreenMode;
    }

    //Default addEventListener method
    public void addEventsListener(IPlayerEventsListener listener) {
        // Null and duplicate listeners are logged and ignored rather than thrown, so the caller
        // gets no error signal.
        if (null == listener) {
            LogManager.error(TAG, "IPlayerEventsListener Error: Listener cannot be null");
        } else if (mListeners.contains(listener)) {
            LogManager.error(TAG, "IPlayerEventsListener Error: listener was already added " + listener);
        } else {
            mListeners.add(listener);
            LogManager.log(TAG, "IPlayerEventsListener added: " + listener);
        }
    }

    public void removeEventsListener(IPlayerEventsListener listener) {
        mListeners.remove(listener);
    }

    public void setSegmentInfoListener(ISegmentInfoListener segmentInfoListener) {
        // Appends rather than replacing earlier listeners, and does not check for duplicates.
        mSegmentInfoListeners.add(segmentInfoListener);
    }

    public void removeSegmentInfoListener(ISegmentInfoListener segmentInfoListener) {
        mSegmentInfoListeners.remove(segmentInfoListener);
    }

    @Deprecated()
    public float getAvgFPS() {
        return getFPS();
    }

    @Deprecated()
    public float getEncodedFPS() {
        return getFPS();
    }

    public float getFPS() {
        // The base value equals FPS_NOT_REPORTED; the deprecated getAvgFPS and getEncodedFPS both
        // route here.
        return -1;
    }

    public final String getProtocol() {
        // Picks the label from the loader class of the current resource. A null resource, or a
        // loader type not listed, yields Unknown.
        if (mMediaResource != null) {
            IFactoryLoader loader = mMediaResource.getLoader();
            if (loader instanceof HLSFactoryLoader) {
                return "HLS";
            } else if (loader instanceof DASHFactoryLoader) {
                return "DASH";
            } else if (loader instanceof SmoothStreamingFactoryLoader) {
                return "Smooth Streaming";
            } else if (loader instanceof PMDFactoryLoader) {
                return "PMD";
            }
        }
        return "Unknown";
    }

    public final String getServerIp() {
        return mServerIp;
    }

    public final int getServerPort() {
        return mServerPort;
    }

    public final int getLastHttpErrorCode() {
        return mLastHttpErrorCode;
    }

    public final Exception getLastException() {
        return mLastException;
    }

    public int getLastMeasuredBandwidth() {
        return mLastReportedBandwidth;
    }

    public final void setLogEnabled(boolean anEnabled) {
        LogManager.setLogEnabled(anEnabled);
    }

    public final void setProgressBarControl(View anProgressBar) {
        mProgressBar = anProgressBar;
    }

    public final View getProgressBarControl() {
        return mProgressBar;
    }

    public final void setDebugUrl(String anUrl) {
        mDebugUrl = anUrl;
    }

    public final void setDebugingActive(Boolean anActive) {
        mDebuggingActive = anActive;
    }

    public final void setLicense(String anLicense) {
        // A null argument is ignored and keeps the previous license.
        if (null != anLicense) {
            mLicense = anLicense;
        }
    }

    public final String getLicensePackageName() {
        return mLicenseManager.getLicensePackageName();
    }

    public final Date getLicenseExpirationDate() {
        return mLicenseManager.getLicenseExpirationDate();
    }

    public final String getStreamUrl() {
        if (mMediaResource != null) {
            return mMediaResource.getResourceUrl();
        }
        return "";
    }

    public final MediaResource getMediaResource() {
        return mMediaResource;
    }

    public final int getLastErrorCode() {
        return mLastErrorCode;
    }

    public final int[] getLocationOnScreen() {
        // Returns a fresh two-element array with x at index 0 and y at index 1. If the View call
        // throws, it falls back to {0, 0}.
        int[] result = null;
        try {
            result = new int[2];
            super.getLocationOnScreen(result);
        } catch (Exception e) {
            result = new int[]{0, 0};
        }
        return result;
    }

    public Map<String, List<String>> getResponseHeader() {
        // The base has no headers and returns null, which callers must handle.
        return null;
    }
    // </editor-fold>

    public final void onSegmentProgress(String anPerc, int anSegmentFailedCount) {
        // Resolves to the String-and-int overload, so segment progress reaches the segment
        // listeners, not the player event listeners.
        fireExtendedEvent(2, anPerc, anSegmentFailedCount);
    }

    // <editor-fold desc="IMuteable methods">

    /**
     * Keeps track of the mute/unmute status
     *
     * @return true if the player is currently mute, false if not
     */
    public boolean isMuted() {
        return MuteHelper.isMuted();
    }

    /**
     * Mutes the player
     */
    @Override
    public void mute() {
        MuteHelper.mute(this);
    }

    /**
     * Unmutes the player
     */
    @Override
    public void unmute() {
        MuteHelper.unmute(this);
    }

    /**
     * @param pMuted if true the player will be mute, otherwise on
     */
    public void setMuteState(boolean pMuted) {
        MuteHelper.setMuteState(this, pMuted);
    }

    /**
     * Plays the <code>media</code> and mutes the stream as soon as it starts playing
     *
     * @param media media that you want to play muted
     */
    public void playMuted(MediaResource media) {
        // Mute comes after play because doPlay unmutes; in the reverse order the stream would
        // start audible.
        play(media);
        mute();
    }

    /**
     * Plays the <code>media</code> from a starting position and mutes the stream as soon as it starts playing
     *
     * @param media          media that you want to play muted
     * @param startPositionS the starting position of the media (in seconds)
     */
    public void playMuted(MediaResource media, int startPositionS) {
        play(media, startPositionS);
        mute();
    }
    // </editor-fold>

    // <editor-fold desc="Fired events">

    /**
     * Fires a generic event for the player with no additional data specified
     *
     * @param eventCode Event type generated
     */
    public final boolean fireEvent(final int eventCode) {
        // Queues the code for the main-thread handler first. If the caller is on the main thread,
        // the handler runs only after this method returns.
        mUIEventsHandler.sendEmptyMessage(eventCode);
        // Uses &= so every listener is called even after one returns false. The result is true
        // only if all returned true, and also true when there are no listeners.
        boolean isSucceeded = true;
        for (IPlayerEventsListener listener : mListeners) {
            boolean value = listener.onPlayerEvent(eventCode);
            isSucceeded &= value;
        }
        // Receiver and beacon bookkeeping run after the listeners. Event 22 registers the noisy
        // receiver, and events 4 and 20 reach the beacon, only once listeners have seen the event.
        handleBecomeNoisyReceiver(eventCode);
        validateTriggeringErrorBeacon(eventCode);
        return isSucceeded;
    }

    private void validateTriggeringErrorBeacon(int eventCode) {
        // Does nothing without a beacon. Event 4 reports an error, event 20 a return to normal,
        // and all other codes are ignored.
        if (this.errorBeacon == null) {
            return;
        }
        if (4 == eventCode) {
            this.errorBeacon.onErrorTriggered();
        } else if (20 == eventCode) {
            this.errorBeacon.onPlaybackBackNormal();
        }
    }

    /**
     * Fires an event for the player with additional data for the event.
     * Listeners after the first one returning false are not notified.
     *
     * @param eventCode Event type generated
     * @param extraInt1 Additional data required by the event
     * @param extraInt2 Additional data required by the event
     */
    protected final boolean fireExtendedEvent(final int eventCode, int extraInt1, int extraInt2) {
        boolean isSucceeded = true;
        for (IPlayerEventsListener listener : mListeners) {
            // Null entries are skipped rather than failing the loop; with no listeners the result
            // is true.
            if (listener == null) continue;
            isSucceeded = isSucceeded && listener.onPlayerExtendedEvent(eventCode, extraInt1, extraInt2);
        }
        return isSucceeded;
    }

    protected boolean fireExtendedEvent(int id, String text, byte[] data) {
        boolean success = true;
        // Iterates by index over the segment listeners. && stops at the first false, so later
        // listeners miss the event and false is returned.
        for (int i = 0; i < mSegmentInfoListeners.size(); i++) {
            success = success && mSegmentInfoListeners.get(i).onPlayerExtendedEvent(id, text, data);
        }
        return success;
    }

    protected boolean fireExtendedEvent(int id, String text, int num) {
        boolean success = true;
        // Same short-circuit rule as the byte[] overload; onSegmentProgress uses this one.
        for (int i = 0; i < mSegmentInfoListeners.size(); i++) {
            success = success && mSegmentInfoListeners.get(i).onPlayerExtendedEvent(id, text, num);
        }
        return success;
    }
    // </editor-fold>

    // <editor-fold desc="Logging and tracking">
    protected void loadServerParameters() {
        // Resolves the resource host on a new thread, because DNS lookups block and Android
        // rejects network calls on the main thread. mMediaResource must be set before calling.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mMediaResource.getResourceUrl());
                    InetAddress inet = InetAddress.getByName(url.getHost());
                    mServerIp = inet.getHostAddress();
                    // URL.getPort returns -1 when the URL has no explicit port, so the stored port
                    // is then -1, not 80.
                    mServerPort = url.getPort();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    protected final void postDebugData() {
        // Builds a plain-text report of device, screen size, FPS, URL, stream info and last HTTP
        // error. It always logs the report and uploads it only when a debug URL was set. All of
        // this runs on a new thread.
        new Thread() {
            @Override
            public void run() {
                String deviceName = Utils.getDeviceId(getContext());
                HttpURLConnection connection = null;
                String dataToSend = String.format(
                        "Id: %s\r\nDevice: %s\r\nModel: %s\r\nAndroid Os: %s\r\nCpu Abi: %s\r\nScreen: %dx%d\r\nAvg FPS: %d\r\nUrl: %s\r\nStreams:\r\n%s\r\nError: %d",
                        deviceName, Build.DEVICE, Build.MODEL, Build.VERSION.RELEASE,
                        Build.CPU_ABI, getWidth(), getHeight(), (int) getAvgFPS(),
                        mMediaResource != null ? mMediaResource.getResourceUrl() : "", getStreamsInfo(),
                        getLastHttpErrorCode());
                LogManager.log("Android Player Report", dataToSend);
                if (mDebugUrl == null) return;

                try {
                    // Fills the placeholders in the debug URL template: %DEVICE with the device
                    // id, %TIME with current epoch milliseconds and %ERRORCODE with the last HTTP
                    // error code. For example, a template ending in err=%ERRORCODE with code 404
                    // becomes err=404.
                    String toConnect = mDebugUrl.replace("%DEVICE", deviceName).replace("%TIME",
                            System.currentTimeMillis() + "").replace("%ERRORCODE", getLastHttpErrorCode() + "");
                    URL url = new URL(toConnect);
                    // The opened connection is passed through FirebasePerfUrlConnection.instrument
                    // before being cast and configured for a POST with a body.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");

                    // The body is one multipart part framed by this boundary: an opening
                    // --boundary line, a blank line, the report, a log banner followed by the
                    // collected log lines, and a closing --boundary-- line.
                    final String boundary = "*****";
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                            + boundary);

                    String separator = "\r\n";
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

                    outputStream.writeBytes("--" + boundary + separator);
                    outputStream.writeBytes(separator);
                    outputStream.writeBytes(dataToSend);
                    outputStream.writeBytes(separator);
                    outputStream.writeBytes("\n\n\n********* LOG **********\n");
                    String log = Utils.getLogLines();
                    outputStream.writeBytes(log);

                    outputStream.writeBytes("--" + boundary + "--" + separator);

                    outputStream.flush();
                    // Reading the response message and code waits for the server's answer and logs
                    // both.
                    LogManager.log("Android Player Report", connection.getResponseMessage());
                    LogManager.log("Android Player Report", "" + connection.getResponseCode());
                    outputStream.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    //</editor-fold>

    @Deprecated
    public String about() {
        return "Android AMP SDK - v" + VERSION;
    }

    public String getVersionDescription() {
        return "Java Lib Version: " + VERSION;
    }

    public boolean isCurrentBitrateNotReported() {
        // True while the subclass reports -1, which the base getCurrentBitrate always returns.
        return BITRATE_NOT_REPORTED == getCurrentBitrate();
    }

    public boolean isOctoshapeDeliveryMode() {
        // Returns false when no resource is set rather than dereferencing null.
        if (getMediaResource() == null) {
            return false;
        } else {
            return getMediaResource().isOctoshapeDeliveryMode();
        }
    }

    public boolean isOctoUnicast() {
        // Defaults to true when there is no resource or no stream, unlike the neighbouring
        // getters, which default to false or empty.
        if (getMediaResource() == null
                || getMediaResource().getOctoshapeStream() == null) {
            return true;
        } else {
            return getMediaResource().getOctoshapeStream().isUnicast;
        }
    }

    public boolean isOctoMultiStream() {
        if (getMediaResource() == null) {
            return false;
        } else {
            return getMediaResource().isOctoMultiStream();
        }

    }

    public String[] getOctoMultiStreamSources() {
        // Returns an empty array rather than null when no resource is set; the bitrates getter
        // below does the same.
        if (getMediaResource() == null) {
            return new String[0];
        } else {
            return getMediaResource().getMultiStreamSources();
        }
    }

    public int[] getOctoMultiStreamBitrates() {
        if (getMediaResource() == null) {
            return new int[0];
        } else {
            return getMediaResource().getMultiStreamBitrates();
        }
    }

    public void setOctoSystemBuilder(OctoSystemBuilder builder) {
        osb = builder;
    }

    public String getCurrentSegmentUrl() {
        return null;
    }

    public abstract long getCurrentPositionPeriod();

    /**
     * Returns the absolute playhead position. If playing asset is time-limited, returns current streaming position.
     * If it is a 'live' asset, returns current time, measured in seconds.
     */
    public long getPlayheadPosition() {
        // Live streams report wall-clock seconds. Integer division drops the fraction, so a clock
        // reading of 12345 ms becomes 12.
        if (isLive()) {
            return System.currentTimeMillis() / 1000L;
        }
        return getCurrentStreamPosition();
    }

    public int getDropFramesCount() {
        return mDropFramesCount;
    }

    public long getCurrentBitrate() {
        return -1;
    }

    public long getLastPTS() {
        return 0L;
    }

    /**
     * Returns the total duration of DVR mode video.
     *
     * @return DVR buffer length.
     */
    public abstract long getDVRLength();

    /**
     * Returns the current position within DVR buffer.
     *
     * @return Position within DVR buffer.
     */
    public abstract int getPositionInDVR();


    /**
     * Enables the player's DVR features
     *
     * @param mode true to enable the DVR features
     */
    public void enableDVRfeatures(boolean mode) {
        // Only records the flag; subclasses read isDVREnabled.
        isDVREnabled = mode;
    }

    /**
     * @return an CaptioningManager object in order to get the current accessibility captioning settings
     * and listen for changes.
     */
    public CaptioningManager getCaptioningManager() {
        // Looked up from the view's context on every call; nothing is cached.
        return (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
    }

    public void setReactToAudioFocusInTheBackground(boolean react) {
        reactToAudioFocusInTheBackground = react;
    }

    public void setOfflineStreamKeyProvider(OfflineStreamKeyProvider provider) {

    }

    private boolean reactToAudioFocus() {
        // Focus changes are handled whenever background reaction is enabled, and otherwise only
        // while the view is in the foreground.
        boolean toRet = reactToAudioFocusInTheBackground;
        if (toRet) {
            return toRet;
        }
        return !isInBackground;
    }

    private void requestAudioFocus() {
        // Guarded so repeated calls from play, resume and ad callbacks do not issue duplicate
        // requests. Each request that is sent uses a fresh listener from getAudioFocusListener.
        if (!audioFocusManager.isAudioFocusRequested()) {
            audioFocusManager.requestAudioFocus(getAudioFocusListener());
        }
    }

    private void stopAudioFocus() {
        // Called from stop, from both pause paths, from ad end and ad pause, from event 2 and on
        // full focus loss.
        audioFocusManager.abandonAudioFocus();
    }

    private boolean isAudioFocusGained() {
        return audioFocusManager.isAudioFocusGranted();
    }

    protected void abortPlayback() {
        // Requires an abort listener set through sendAbortRequest, since it is used without a null
        // check. It clears the flag, lets the listener finish, releases focus through stop, and
        // then runs onDestroy, which removes every event listener.
        LogManager.log(TAG, "Playback aborted!");
        this.setAbortPlayback(false);
        abortListener.abortActionCompleted();
        stop();
        onDestroy();
    }

    public HashMap<Integer, Integer> getAvalialeBitrtaes() {
        return new HashMap<>();
    }

    public void setForceOMXdecoding(boolean b) {
    }

    public void setUseMultiThread(boolean b) {
    }

    public abstract void switchAudioTrack(int trackIndex);

    public int getSelectionOverride() {
        return -1;
    }

    public void loadExternalVTTResources(SideloadedCaptionsData... urls) {
    }

    public abstract void switchBitrateUp() throws Exception;

    public abstract void switchBitrateDown() throws Exception;

    public void setHLSStartingAlgorithm(int algorithm) {
    }

    public abstract TrackGroupArray getAvailableAudioTracks();

    public void setRebufferingSize(int seconds) {
    }

    public void setVideoQuality(int videoQuality) {
    }

    public AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        // Builds a new listener on each call. Its callback ignores every change while an ad is
        // playing or while reactToAudioFocus says not to react.
        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (isAdPlaying || !reactToAudioFocus()) {
                    return;
                }
                switch (focusChange) {
                    // Transient gain with ducking is only logged.
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        LogManager.log(TAG, "Audio focus gain transient may duck");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        LogManager.log(TAG, "Audio focus loss transient can duck");
                        // Ducks only if the player is audible and records that choice, so a later
                        // gain does not unmute a player that was already muted.
                        if (!isMuted()) {
                            setVolume(MuteHelper.DUCK_VOLUME);
                            shouldUnMuteAfterDucking = true;
                        } else {
                            shouldUnMuteAfterDucking = false;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Your app has been granted audio focus again
                        LogManager.log(TAG, "Audio focus gain");

                        // Resumes only a pause caused by a focus loss; a pause made by the user
                        // alone stays paused because lostFullAudioFocus stays false.
                        if (isPaused() && lostFullAudioFocus) {
                            resume();
                            lostFullAudioFocus = false;
                        }

                        //restore the volume on gain, if unmuted when ducked!
                        if (shouldUnMuteAfterDucking) {
                            // With shouldUnMuteAfterDucking still at its initial true, a gain
                            // unmutes even when no ducking happened first.
                            unmute();
                        }

                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LogManager.log(TAG, "Audio focus loss transient");
                        // Mutes instead of pausing when the Utils device check returns true.
                        // Either way the flag set below lets the next gain resume.
                        if (Utils.isFireTV(getContext())) {
                            mute();
                        } else {
                            pause();
                        }
                        lostFullAudioFocus = true;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Audio focus has been entirely lost for an unknown duration
                        LogManager.log(TAG, "Audio focus loss");
                        // Full loss abandons focus, then pauses unless already paused. The flag
                        // set here lets a later gain resume playback.
                        stopAudioFocus();
                        lostFullAudioFocus = true;
                        if (!isPaused()) {
                            pause();
                        }
                        break;
                }
            }
        };

        return audioFocusChangeListener;
    }

    // Registers the becoming-noisy receiver on event 22 and unregisters it on event 21
    private void handleBecomeNoisyReceiver(int eventCode) {
        switch (eventCode) {
            case 21:
                // Unregisters only when a receiver exists, so an event 21 without a prior 22 does
                // nothing.
                if (myNoisyAudioStreamReceiver != null) {
                    if (bindingContextForReceivers == null) {
                        bindingContextForReceivers = getContext();
                    }
                    bindingContextForReceivers.unregisterReceiver(myNoisyAudioStreamReceiver);
                    myNoisyAudioStreamReceiver = null;
                }
                break;
            case 22: {
                // Registers at most once; repeated 22 events while a receiver is registered do
                // nothing.
                if (myNoisyAudioStreamReceiver == null) {
                    intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();
                    // Falls back to the view context and stores it, so the matching unregister on
                    // event 21 uses the same context.
                    if (bindingContextForReceivers == null) {
                        bindingContextForReceivers = getContext();
                    }
                    bindingContextForReceivers.registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
                }
                break;
            }

        }
    }

    public void setMediaResource(MediaResource mr) {
        mMediaResource = mr;
    }

    public void setDefaultAudioConfig(int channelCount, int sampleRate) {
    }

    public void setForceFormatChange(boolean isEnabled) {
    }

    public void setAvoidIncompatibleVideoProfiles(boolean isEnabled) {
    }

    public void setAvoidAudioOnlyStreams(boolean isEnabled) {
    }

    public void setDisableDynamicAudioFeature(boolean isEnabled) {
    }

    public void setAvoidIncompatibleVideoResolutions(boolean isEnabled) {
    }

    public void setDropFrames(boolean isEnabled) {
    }

    public void setAdjustTimestamps(boolean isEnabled) {
    }

    public void setDropWrongTimestampPacketsMode(int mode) {
    }

    // <editor-fold desc="IAdsComponentListener">

    @Override
    public void onListenerRegistered() {
        // Resets ad state when an ad component attaches, so counts from an earlier session cannot
        // suppress or trigger event 28.
        adsCount = null;
        latestAdInfo = null;
    }

    @Override
    public void onAdsInitialized() {

    }

    @Override
    public void onAdsLoaded(AdsCount adsCount) {
        this.adsCount = adsCount;
    }

    @Override
    public void onAdsStarted(AdsInfo adsInfo) {
        // Takes audio focus for the ad; the focus listener itself ignores changes while
        // isAdPlaying is true.
        latestAdInfo = adsInfo;
        requestAudioFocus();
    }

    @Override
    public void onAdsEnded() {
        // Ad end and ad pause both release focus; onAdsResumed takes it again.
        stopAudioFocus();
    }

    @Override
    public void onAdsPaused() {
        stopAudioFocus();
    }

    @Override
    public void onAdsResumed() {
        requestAudioFocus();
    }

    @Override
    public void onAdsPlayheadUpdate(int streamPos) {

    }

    @Override
    public void onAdsTrackProgress(int timeLeft) {

    }

    @Override
    public void onAdsTapped() {

    }

    @Override
    public void onPauseContentRequested() {

    }

    @Override
    public void onResumeContentRequested() {

    }

    @Override
    public void onAdsError(String message) {

    }

    @Override
    public void onAdEvent() {

    }

    @Override
    public void onAllPostrollsEnded() {

    }

    @Override
    public void onAdBreakStarted() {

    }

    private void fireAllPlaybackCompleteIfNoPostrolls() {
        LogManager.log(TAG, "fireAllPlaybackCompleteIfNoPostrolls() ");
        // A null adsCount, as when onAdsLoaded has not been called, counts as no postrolls, so
        // event 28 fires right after content completes. With postrolls pending, onAdBreakEnded
        // fires it instead.
        boolean hasPostrolls = (null != adsCount) && (adsCount.hasPostrolls());
        if (!hasPostrolls) {
            fireEvent(28);
            LogManager.log(TAG, "fireAllPlaybackCompleteIfNoPostrolls() fired PLAYER_EVENT_TYPE_ALL_PLAYBACK_COMPLETED");
        }
    }

    @Override
    public void onAdBreakEnded() {
        // Fires event 28 when the break that just ended held the last postroll, then clears
        // latestAdInfo so a repeated end callback does nothing.
        LogManager.log(TAG, "onAdsEnded() ");
        if (null == latestAdInfo) {
            return;
        }
        boolean isLastPostroll = latestAdInfo.isLastPostroll();
        if (isLastPostroll) {
            fireEvent(28);
            LogManager.log(TAG, "onAdBreakEnded() fired PLAYER_EVENT_TYPE_ALL_PLAYBACK_COMPLETED");
        }
        latestAdInfo = null;
    }
    // </editor-fold>

    private class BecomingNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses on the becoming-noisy broadcast, which Android sends when output is about to
            // move to the speaker, such as when headphones are unplugged; the action check ignores
            // any other intent.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    }

}
