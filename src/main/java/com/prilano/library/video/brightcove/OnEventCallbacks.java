package com.prilano.library.video.brightcove;

import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.event.Event;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;

/**
 * An instance of event callbacks
 */

public abstract class OnEventCallbacks {

    /**
     * this event occurs as soon as metadata about the currently playing video is played by the player.
     * Its version of <code>getProperties</code> contains the following keys and values:
     * <code>EventType.DID_SET_VIDEO</code> Boolean if the player will auto play
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onReady(VideoInfo videoInfo) {

    }

    /**
     * Called when a seek begins; the base implementation does nothing.
     */
    public void onSeekStarted() {

    }

    /**
     * Called when buffering starts
     */
    public void onBufferingStarted() {

    }

    /**
     * Called when buffering ends
     */
    public void onBufferingEnded() {

    }

    /**
     * this event notifies you that the video has stopped playback.
     * Its version of <code>getProperties</code> contains the following keys and values:
     * <code>EventType.VIDEO_PLAYBACK_COMPLETED</code> Boolean if the video has ended
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onComplete(VideoInfo videoInfo) {

    }

    /**
     * this event gets emitted on each time tick of the currently playing video.
     * You will find the <code>EventType.PLAYHEAD_POSITION</code> playhead position in the returned properties
     * There is one important subtlety with this event:  sometimes you must designate the cue point type, rather
     * than just placing the event generically onto it's block
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onProgress(VideoInfo videoInfo) {

    }

    /**
     * This method is called when playback is paused.
     * Its version of <code>getProperties()</code> contains the following keys and values:
     * <code>AbstractEvent.MILLISECONDS_ELAPSED</code> Integer, the number of milliseconds that have elapsed since playback started
     * <code>AbstractEvent.CUEPOINT_TYPE</code> Cuepoint.Type - the type of the last cuepoint passed on the video timeline
     * <code>AbstractEvent.CUEPOINT</code> Cuepoint - the last cuepoint passed on the video timeline
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onPause(VideoInfo videoInfo) {

    }

    /**
     * This method is called when in-stream ad break has started
     *
     */
    public void onAdBreakStarted(Event event) {

    }

    /**
     * This method is called when in-stream ad break has ended
     *
     */
    public void onAdBreakCompleted(Event event) {

    }

    /**
     * The event is dispatched by the SDK to indicate an error occurred while loading content.
     *
     * @param videoInfo instance of {@link VideoInfo}
     * @param errors    the list of catalog errors encountered during the request
     */
    public void onError(VideoInfo videoInfo, List<CatalogError> errors) {

    }

    /**
     * The event is dispatched by the SDK to indicate an error occurred while loading content.
     *
     * @param videoInfo instance of {@link VideoInfo}
     * @param errors    the error message
     */
    public void onError(VideoInfo videoInfo, String errors) {

    }

    /**
     * Called when the application returns to normal screen mode.
     */
    public void onFullScreenComplete() {

    }

    /**
     * Called when the application enters full screen mode.
     */
    public void onFullScreen() {

    }

    /**
     * This method is called when playback resumes: either by the user or after, say, a
     * seek operation on the SeekBar.
     * Its version of <code>getProperties()</code> contains the following keys and values:
     * <code>AbstractEvent.MILLISECONDS_ELAPSED</code> Integer, the number of milliseconds that have elapsed since playback started
     * <code>AbstractEvent.CUEPOINT_TYPE</code> Cuepoint.Type - the type of the last cuepoint passed on the video timeline
     * <code>AbstractEvent.CUEPOINT</code> Cuepoint - the last cuepoint passed on the video timeline
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onResume(VideoInfo videoInfo) {

    }

    /**
     * This method is called when a stop call is made
     *
     * @param videoInfo instance of {@link VideoInfo}
     */
    public void onStop(VideoInfo videoInfo) {

    }

    /**
     * Gives the IMA AdsManager once it has loaded, together with the player event that carried it.
     */
    public void onAdsManagerLoaded(AdsManager adsManager, Event event) {

    }

    /**
     * Called when an ad is first loaded
     */
    public void onAd(Ad ad, AdEvent adEvent, Event event) {

    }

    /**
     * Called when an ad pods has been completed
     */
    public void onAdComplete(Ad ad, AdEvent adEvent, Event event) {

    }

    /**
     * Called when a paused ad resumes playback.
     */
    public void onAdResume(Ad ad, AdEvent adEvent, Event event) {

    }

    /**
     * Called when ad playback is paused.
     */
    public void onAdPause(Ad ad, AdEvent adEvent, Event event) {

    }

    /**
     * Called when an ad reports an error; the ad argument may describe the ad that failed.
     */
    public void onAdError(Ad ad, AdEvent adEvent, Event event) {

    }
}
