// Stand-in for the Brightcove player SDK (not served): a marked position in a video.
package com.brightcove.player.model;

public class CuePoint {

    private final int position;

    public CuePoint(int position) {
        this.position = position;
    }

    /** The position in milliseconds. */
    public int getPosition() {
        return position;
    }
}
