/*
 * An immutable value that pairs an event type with a playhead. toString renders both as
 * type@playhead, for example AD_EVT_START@0, which is the form the trackers log.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * One ad playback event with the ad's playhead in milliseconds.
 */
class MoatAdEvent {

    /**
     * The playhead when it is not known.
     */
    static final Integer a = -1;

    final MoatAdEventType eventType;
    final Integer adPlayhead;

    MoatAdEvent(final MoatAdEventType eventType, final Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }

    @Override
    public String toString() {
        return eventType + "@" + adPlayhead;
    }
}
