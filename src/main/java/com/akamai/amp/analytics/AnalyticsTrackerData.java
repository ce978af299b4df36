package com.akamai.amp.analytics;

import com.akamai.amp.media.VideoPlayerView;

/**
 * Base of the data an AnalyticsTracker reports; the view, when set, is read for live values.
 */
public abstract class AnalyticsTrackerData {
    protected VideoPlayerView videoPlayerView;
}
