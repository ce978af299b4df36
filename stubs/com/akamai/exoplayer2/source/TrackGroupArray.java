// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): an array of track groups.
package com.akamai.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
