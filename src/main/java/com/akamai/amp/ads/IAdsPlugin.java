package com.akamai.amp.ads;

import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.media.VideoPlayerView;

/**
 * Interface for Ads components
 */
public interface IAdsPlugin extends AlternativeTimelineListener {
    /**
     * @param url ads URL
     */
    void setAdsUrl(String url);

    /**
     * Sets the suffix for creating Ads url.
     * @param urlSuffix String
     */
    void setURLSuffix(String urlSuffix);

    /**
     * @see com.akamai.amp.media.VideoPlayerView
     * Must be called in order to get video player events
     * @param videoPlayerView Playback module
     */
    void setVideoPlayerView(VideoPlayerView videoPlayerView);

    /**
     * Sets the container the plugin works with, alongside the player view.
     */
    void setVideoPlayerContainer(VideoPlayerContainer videoPlayerContainer);

    /**
     * @return true if playback can be prepared
     */
    boolean canPreparePlayback();

    /**
     * @return if Play button will be visible or not during the playback of server ads
     */
    boolean getPlayButtonVisibilityOnAds();

    /**
     * Called when plugin should do clean-up
     */
    void onDestroy();

    /**
     * Initiates playback with server ads.
     * @param requestingUrl The requesting url
     */
    void playWithServerAds(String requestingUrl);

    /**
     * Initiates playback with server ads.
     * @param requestingUrl The requesting url
     * @param vaid VAID value
     */
    void playWithServerAds(String requestingUrl, String vaid);

    /**
     * Registers a listener for the ad events declared in IAdsComponentListener.
     */
    void addEventsListener(IAdsComponentListener adsComponentListener);
}
