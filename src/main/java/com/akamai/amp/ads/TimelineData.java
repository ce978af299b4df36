package com.akamai.amp.ads;

/**
 * Maps positions between the stream and the timeline the user sees. The provider carries no
 * positions of its own, so both directions are the identity.
 */
public class TimelineData {
    private AlternativeTimelineListener timelineListener;
    private boolean useContentData;

    public void setTimelineListener(AlternativeTimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    public void setUseContentData(boolean useContentData) {
        this.useContentData = useContentData;
    }

    public int getStreamPosition(int timelinePosition) {
        return timelinePosition;
    }

    public int getTimelinePosition(int streamPosition) {
        return streamPosition;
    }
}
