/*
 * Carries a Brightcove Video together with playback state for event callbacks. Cue points divide
 * the video into segments, counted from 1, with one more segment than there are cue points. The
 * event, position and segment setters are package-private, so only code in this package advances
 * the state while callers read it through the getters.
 */
package com.prilano.library.video.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;

import java.util.Collections;
import java.util.List;

public class VideoInfo {

    private final Video video;
    private final List<CuePoint> cuePoints;
    private Event currentEvent;
    private long currentPosition;
    private int currentSegment;
    private int totalSegments;

    public VideoInfo(Video video, Event currentEvent) {
        this.video = video;
        this.currentEvent = currentEvent;
        // A null cue point list is replaced with an empty list so size() below cannot fail; with
        // no cue points the video is a single segment.
        this.cuePoints = video.getCuePoints() != null ? video.getCuePoints() : Collections.emptyList();
        this.currentSegment = 1;
        // Each cue point adds a boundary, so two cue points give three segments and currentSegment
        // runs from 1 to 3.
        this.totalSegments = cuePoints.size() + 1;
    }

    public Video getVideo() {
        return video;
    }

    public Event getCurrentEvent() {
        return currentEvent;
    }

    void setCurrentEvent(Event currentEvent) {
        this.currentEvent = currentEvent;
    }

    public List<CuePoint> getCuePoints() {
        return cuePoints;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentSegment() {
        return currentSegment;
    }

    void setCurrentSegment(int currentSegment) {
        this.currentSegment = currentSegment;
    }

    public int getTotalSegments() {
        return totalSegments;
    }
}
