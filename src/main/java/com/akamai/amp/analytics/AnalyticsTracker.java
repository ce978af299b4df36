/*
 * Abstract base for analytics services. It registers itself on a VideoPlayerView for player events
 * and also receives ads callbacks, and it turns both into track* hooks that are empty by default
 * for subclasses to override. Tracker data comes from the constructor or, when null, from Config
 * through loadDataFromConfig. The mPlaying flag decides when start and rebuffering hooks fire.
 * setVideoPlayerView registers the listener and calls init(). destroy() unregisters it and runs
 * cleanup() on a background thread. Helper methods copy GenericData metadata into maps and fill
 * missing mandatory fields with a default value.
 */
package com.akamai.amp.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.ads.IAdsComponentListener;
import com.akamai.amp.config.Config;
import com.akamai.amp.config.data.GenericData;
import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * T ties each subclass to its own data class. Implementing both listener interfaces lets one
 * object receive player events and ad callbacks.
 */
public abstract class AnalyticsTracker<T extends AnalyticsTrackerData> implements IPlayerEventsListener, IAdsComponentListener {
    private static final String LOG_TAG = "AnalyticsTracker";
    /**
     * Returned by the playhead getters when no position is available. Cast to int, it is also the
     * starting value of latestReportedPositionSeconds.
     */
    protected static final long NOT_REPORTED = -1;
    protected static final String UNKNOWN_VERSION = "UNKNOWN_VERSION";
    protected T data;
    protected VideoPlayerView mVideoPlayerView;
    /**
     * Starts true, so the trackInit/trackABR branch in onPlayerEvent runs only after a subclass
     * sets this to false. Nothing in this class sets it back.
     */
    protected boolean isSessionInitialized = true;
    /**
     * Set when start is reported and cleared by codes 2 and 21. While it is set, repeated code 3
     * events do not report start again. Rebuffering hooks fire only while it is set.
     */
    private boolean mPlaying = false;
    /**
     * Only enableReporting and isReportingEnabled touch this flag. None of the hooks in this class
     * check it.
     */
    protected boolean mEnabledReporting = true;
    protected int latestReportedPositionSeconds = (int) NOT_REPORTED;

    /**
     * This form leaves mVideoPlayerView null until setVideoPlayerView is called. Until then
     * getPlayheadPosition returns NOT_REPORTED and getOwner returns null.
     */
    public AnalyticsTracker(T data, String libModuleName, String libModuleVersion) {
        Utils.checkModuleVersion(libModuleName, libModuleVersion);
        setData(data);
    }

    /**
     * setData runs first, so init(), called from setVideoPlayerView, already sees the data. init()
     * runs before the subclass constructor body, so the subclass's own fields are not assigned yet
     * when it executes.
     */
    public AnalyticsTracker(VideoPlayerView videoPlayerView, T data, String libModuleName, String libModuleVersion) {
        Utils.checkModuleVersion(libModuleName, libModuleVersion);
        setData(data);
        setVideoPlayerView(videoPlayerView);
    }

    /**
     * Provides opportunity to set data for tracker.
     *
     * @param data - appropriate data class, could be null
     */
    public void setData(T data) {
        // With null data, Config must exist and be loaded or an IllegalStateException is thrown.
        // The base loadDataFromConfig returns null, so a null argument also throws unless a
        // subclass overrides it.
        if(data == null) {
            // data attempt to load from Config if not defined
            checkConfigModelIsInitialized();
            this.data = loadDataFromConfig();
            if (this.data == null) {
                throw new IllegalStateException("The analytics data was not provided");
            }
        } else {
            this.data = data;
        }
    }
    public T getData() {
        return data;
    }

    public void onDestroy() {
        LogManager.error(LOG_TAG, "onDestroy()");
        destroy();
    }

    /**
     * Final so subclasses cannot skip unregistering; they put their own teardown in cleanup(). The
     * listener is removed synchronously before cleanup is queued on AsyncTask's background
     * executor.
     */
    public final void destroy(){
        removeFromPlayerListeners();
        // Cleanup runs on a background thread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                // Runs off the calling thread, so cleanup() may run at the same time as later
                // calls on this object.
                cleanup();
            }
        });
    }

    protected void removeFromPlayerListeners() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.removeEventsListener(this);
        }
    }

    protected Context getOwner() {
        return mVideoPlayerView == null ? null: mVideoPlayerView.getContext();
    }

    /**
     * Sets the instance of the video player on which the library must attach to.
     *
     * @param videoPlayerView the video player; ignored if null
     */
    public void setVideoPlayerView(VideoPlayerView videoPlayerView) {
        // A null view is logged and ignored, and any previously attached view stays in place.
        if(videoPlayerView == null) {
            LogManager.error(LOG_TAG, "setVideoPlayerView: VideoPlayerView is NULL()");
            return;
        }
        mVideoPlayerView = videoPlayerView;
        // A repeat call replaces mVideoPlayerView without removing this listener from the earlier
        // view, and runs init() again.
        mVideoPlayerView.addEventsListener(this);
        init();
    }

    /**
     * Throws instead of returning a flag, so setData(null) fails immediately when Config is
     * missing or not yet loaded.
     */
    protected void checkConfigModelIsInitialized() {
        Config model = Config.getConfig();
        if (model == null) {
            throw new IllegalStateException("com.akamai.amp.config.Config is null");
        }
        if (!model.configLoaded) {
            throw new IllegalStateException("com.akamai.model.Config has not been loaded");
        }

    }

    protected abstract void init();

    // Subclasses may override to load data from Config
    protected T loadDataFromConfig() {
        return null;
    }

    protected abstract void cleanup();

    public long getPlayheadPosition() {
        if (mVideoPlayerView == null) {
            return NOT_REPORTED;
        }

        // Live streams use getPlayheadPositionForLive, which returns NOT_REPORTED unless
        // overridden. Other streams use the timeline position.
        return mVideoPlayerView.isLive() ?
                getPlayheadPositionForLive() :
                mVideoPlayerView.getCurrentTimelinePosition();
    }

    /**
     * To be overridden in the subclasses for getting the live playhead position.
     * @return the "live" position in the manifest (offset from the beginning)
     */
    public long getPlayheadPositionForLive() {
        return NOT_REPORTED;
    };

    /**
     * Codes not listed are ignored. The method returns true for every code.
     */
    @Override
    public boolean onPlayerEvent(int event) {
        switch (event) {
            case 0:
                // Position updates are sent only for non-live streams. The long playhead value is
                // cast to int seconds and saved before the hook is called.
                if(mVideoPlayerView != null && !mVideoPlayerView.isLive() ) {
                    latestReportedPositionSeconds = (int) getPlayheadPosition();
                    trackPositionUpdate(latestReportedPositionSeconds);
                }

                // Runs on every code 0 event for as long as a subclass keeps isSessionInitialized
                // false.
                if (!isSessionInitialized) {
                    trackInit();
                    trackABR();
                }

                break;
            case 3:
                // Dereferences mVideoPlayerView without a null check, so this code needs an
                // attached view. The start report passes duration, live flag and stream URL.
                if (!mPlaying) {
                    mPlaying = true;
                    trackStartPlaying(mVideoPlayerView.getTimelineDuration(), mVideoPlayerView.isLive(), mVideoPlayerView.getStreamUrl());
                }
                break;
            case 2:
                trackFinish();
                mPlaying = false;
                break;
            case 19:
                trackSeekStarted();
                break;
            case 11:
                trackSeekComplete();
                break;
            case 5:
                // Rebuffering is not reported before start has been reported, or after codes 2 or
                // 21 clear mPlaying.
                if (mPlaying) {
                    trackStartRebuffering();
                }
                break;
            case 6:
                if(mPlaying) {
                    trackStopRebuffering();
                }
                break;
            case 23:
                // Leads to destroy(), which unregisters this tracker and schedules cleanup().
                onDestroy();
                break;
            case 4:
                // Both codes go into one message, for example "Error code: 7, last HTTP code:
                // 404".
                int errorCode = mVideoPlayerView.getLastErrorCode();
                int httpErrorCode = mVideoPlayerView.getLastHttpErrorCode();
                trackError("Error code: " + errorCode + ", last HTTP code: " + httpErrorCode);
                break;
            case 17:
                trackSendToBackground();
                break;
            case 18:
                trackSendToForeground();
                break;
            case 9:
                trackVideoLoad();
                break;
            case 27:
                trackLogicalPauseIsComing();
                break;
            case 26:
                trackLogicalResumeIsComing();
                break;
            case 15:
                trackResumeEvent();
                break;
            case 16:
                trackPauseEvent();
                break;
            case 8:
                trackABR();
                break;
            case 21:
                trackStopPlaying();
                // Clears mPlaying like code 2 does but calls trackStopPlaying instead of
                // trackFinish, so a later code 3 reports start again.
                mPlaying = false;
                break;
            case 12:
                trackFullScreen();
                break;
        }
        return true;
    }

    @Override
    public boolean onPlayerExtendedEvent(int eventCode, int value1, int value2) {
        return true;
    }

    @Override
    public void onAdsError(String message) {
        // trackAdsError's default also logs, so without an override each ad error is logged twice.
        Log.e(LOG_TAG, "ADS Error: " + message);
        trackAdsError(message);

    }

    @Override
    public void onPauseContentRequested() {
        trackPauseContentRequested();
    }

    @Override
    public void onResumeContentRequested() {
        trackResumeContentRequested();
    }

    @Override
    public void onAdsLoaded(AdsCount adsCount) {
        trackAdsLoaded(adsCount);
    }

    @Override
    public void onAdsStarted(AdsInfo adsInfo) {
        trackAdsStarted(adsInfo);
    }

    @Override
    public void onAdsPaused() {
        trackAdsPaused();
    }

    @Override
    public void onAdsResumed() {
        trackAdsResumed();
    }

    @Override
    public void onAdsEnded() {
        trackAdsEnded();
    }

    @Override
    public void onAdBreakStarted() {
        trackAdBreakStart();
    }

    @Override
    public void onAdBreakEnded() {
        trackAdBreakEnd();
    }

    @Override
    public void onAllPostrollsEnded() {
        trackOnAllPostrollsEnded();
    }

    /**
     * Taps and generic ad events have no hook here and are ignored.
     */
    @Override
    public void onAdsTapped(){};

    @Override
    public void onAdEvent(){};

    @Override
    public void onAdsTrackProgress(int progress){
        trackAdsTrackProgress(progress);
    }

    @Override
    public void onAdsPlayheadUpdate(int playheadSeconds){
        trackAdsPlayheadUpdate(playheadSeconds);
    }

    // ======================================================================
    //                              ANALYTICS HOOKS
    // ======================================================================

    /*
     *  Following methods usually called at the appropriate points in the general event flow.
     * Which means every service overrides the needed hook method(s)
     *
     */
    public void trackError(String errorMessage) {Log.e(LOG_TAG, "trackError: " + errorMessage);}
    public void trackABR(){}
    public void trackFullScreen(){}
    public void trackPlayEvent(){}
    public void trackStopPlaying(){}
    public void trackPauseEvent(){}
    /**
     * Takes a Boolean, so passing null fails with a NullPointerException when it is unboxed into
     * the boolean field.
     */
    protected void enableReporting(Boolean enable) {mEnabledReporting = enable;}
    protected boolean isReportingEnabled() {return mEnabledReporting;}
    public void trackFinish(){}

    public void trackStartPlaying(int timelineDuration, boolean isLive, String streamURI) {
        // The default forwards to trackPlayEvent, so a subclass that overrides only trackPlayEvent
        // still sees starts. An override of this method that does not call super skips
        // trackPlayEvent.
        trackPlayEvent();
    }

    public void trackSeekStarted(){}
    public void trackSeekComplete(){}
    public void trackSendToBackground(){}
    public void trackSendToForeground(){}
    public void trackVideoLoad(){}
    public void trackStartRebuffering(){}
    public void trackStopRebuffering(){}
    public void trackResumeEvent() {}
    public void trackOnDestroy(){}
    public void trackFontChanges(String fontFamily){}
    public void trackInit(){}
    public void trackOnStart(String value){}
    public void trackScreenPositionChanges(String position){}
    public void trackPresetChanges(String backgroundColor){}
    public void trackFontColorChanges(int color){}
    public void trackBackgroundColorChanges(int color){}
    public void trackWindowColorChanges(int color){}
    public void trackScrollingChanges(String scroll){}
    public void trackLogicalPauseIsComing(){}
    public void trackLogicalResumeIsComing(){}
    public void trackPositionUpdate(long positionSeconds){}
    public void trackSubtitlesDisabled(){}
    public void trackSubtitlesEnabled(){}
    public void trackTextSizeChanged(int size) {}
    public void trackTextStyleChanges(String style){}
    public abstract void setContentLabel(String key, String value);
    public abstract void setContentLabels(Map<String, String> labels);

    /*
    * Ad tracking hooks
    */

    public void trackAdBreakEnd(){}
    public void trackAdBreakStart(){}
    public void trackAdsEnded(){}
    public void trackAdsLoaded(AdsCount adsCount){}
    public void trackAdsPaused(){}
    public void trackAdsResumed(){}
    public void trackAdsStarted(AdsInfo adsInfo){}
    public void trackOnAllPostrollsEnded(){}
    public void trackPauseContentRequested(){}
    public void trackResumeContentRequested(){}
    public void trackAdsError(String message) {Log.e(LOG_TAG, "ADS Error: " + message);}
    public abstract void setAdLabel(String key, String value);
    public abstract void setAdLabels(Map<String, String> labels);
    public void trackAdsTrackProgress(int progress){}
    public void trackAdsPlayheadUpdate(int playheadSeconds){}
    public abstract String getExternalLibVersion();

    // ======================================================================
    //                             HELPER METHODS/MACROS
    // ======================================================================
    protected void addValue(String key, String value, Map<String, String> metadata) {
        // A null key or value is skipped, so nothing null enters the map here. For a key already
        // present, Map.put replaces the old value.
        if(key == null || value == null) {
            return;
        }
        metadata.put(key, value);
    }

    protected void moveValues(GenericData genericData, Map<String, String> metadata) {
        // Walks every entry of getValues(), while addValues walks getAllMetadata() and looks up
        // each key with getValue.
        Map<String, String> allValues = genericData.getValues();

        for (String key : allValues.keySet()){
            addValue(key, allValues.get(key), metadata);
        }
    }

    protected void addValues(GenericData genericData, Map<String, String> metadata) {
        for (String key : genericData.getAllMetadata()) {
            addValue(key, genericData.getValue(key), metadata);
        }
    }

    protected void checkMissingMandatoryValues(GenericData data, String LIB_TAG, String defaultValue) {
        // Example: with mandatory keys {a, b} where only a has a value, this logs [b] under
        // LIB_TAG and then writes b = defaultValue into the data object itself.
        Set<String> missingMandatoryValues = getMissingMandatoryValues(data);

        // Extra warning in the log if there are missing mandatory field.
        if (!missingMandatoryValues.isEmpty()) {
            Log.e(LIB_TAG, "ERROR: Missing mandatory field(s): " + missingMandatoryValues);
        }

        addMissingMandatoryValuesWithDefault(data, defaultValue, missingMandatoryValues);
    }

    private void addMissingMandatoryValuesWithDefault(GenericData genericData, String defaultValue, Set<String> missingMandatoryValues) {
        // Add default values only for missing mandatory metadata fields
        Iterator<String> missing = missingMandatoryValues.iterator();
        while (missing.hasNext()) {
            genericData.addValue(missing.next(), defaultValue);
        }
    }

    private Set<String> getMissingMandatoryValues(GenericData data){
        // A HashSet, so keys appear in no particular order in the log and while defaults are
        // added.
        Set<String> missingMandatory = new HashSet<String>();

        Iterator<String> mandatoryMetadata = data.getMandatoryMetadata().iterator();
        while (mandatoryMetadata.hasNext()) {
            String key = mandatoryMetadata.next();
            // Only a null value counts as missing; an empty string is kept as is.
            if(data.getValue(key) == null) {
                missingMandatory.add(key);
            }
        }
        return missingMandatory;
    }

    protected String evaluateJs(String jsCode){
        Config config = Config.getConfig();
        // Without a Config the code is returned unchanged; otherwise the result of
        // validateJSExpression is returned.
        return config == null ? jsCode : config.validateJSExpression(jsCode);
    }

    protected String str(Object object) {
        // Unlike AdsInfo.getString, a null object becomes the text "null" here.
        return String.valueOf(object);
    }
}
