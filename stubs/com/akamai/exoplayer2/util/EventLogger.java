// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.util;

import com.akamai.exoplayer2.Player;
import com.akamai.exoplayer2.trackselection.DefaultTrackSelector;

public class EventLogger {
    /**
     * Implements no listener and logs nothing, unlike ExoPlayer's.
     */
    public EventLogger(DefaultTrackSelector trackSelector) {
    }

    public static String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_ENDED:
                return "ENDED";
            case Player.STATE_IDLE:
                return "IDLE";
            case Player.STATE_READY:
                return "READY";
            default:
                return "?";
        }
    }
}
