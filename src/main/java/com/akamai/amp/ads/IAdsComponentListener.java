package com.akamai.amp.ads;

/**
 * Interface for the interested listeners on events from Ads component
 */
public interface IAdsComponentListener {
    /**
     * Values passed to onAdsTrackProgress, in playback order from 0 to 3.
     */
    int ADS_PROGRESS_FIRST_QUARTILE = 0;
    int ADS_PROGRESS_MIDPOINT = 1;
    int ADS_PROGRESS_THIRD_QUARTILE = 2;
    int ADS_PROGRESS_COMPLETED = 3;

    /**
     * Called after all the ads are loaded
     * @param adsCount information about different ad types
     */
    void onAdsLoaded(AdsCount adsCount);

    /**
     * Called when the main video/audio needs to be paused for advertisement
     */
    void onPauseContentRequested();

    /**
     * Called when the SDK needs to resume the main video/audio
     */
    void onResumeContentRequested();

    /**
     * Called whenever SDK starts to play an ad
     * @param adsInfo info about currently playing ad
     */
    void onAdsStarted(AdsInfo adsInfo);

    /**
     * Called whenever an ad is paused
     */
    void onAdsPaused();

    /**
     * Called whenever an ad is resumed
     */
    void onAdsResumed();

    /**
     * Called when an ad ends playback
     */
    void onAdsEnded();

    /**
     * Called when an ad break starts
     */
    void onAdBreakStarted();

    /**
     * Called when an ad break ends
     */
    void onAdBreakEnded();

    /**
     * Called when all postrolls have ended
     */
    void onAllPostrollsEnded();

    /**
     * Called when an error occured during ad tag loading or playback
     * @param message error message
     */
    void onAdsError(String message);

    /**
     * Called when event on clickable button has occured during ads
     */
    void onAdsTapped();

    /**
     * Called when an ads track progress through legs occurs.
     * @param adProgress the progress of Ad (first quartile, midpoint, third quartile, completed)
     */
    void onAdsTrackProgress(int adProgress);

    /**
     * Called when an ads continuous playhead progress occurs.
     * @param adPlayheadSeconds the playhead position of the Ad in seconds
     */
    void onAdsPlayheadUpdate(int adPlayheadSeconds);

    /**
     * Called each time listener is registered
     */
    void onListenerRegistered();

    /**
     * Called on an ad event
     */
    void onAdEvent();

    /**
     * Called after Ads component is initialized
     */
    void onAdsInitialized();
}
