// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): a group of formats.
package com.akamai.exoplayer2.source;

import com.akamai.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    /**
     * Accepts an empty list, while ExoPlayer requires a format.
     */
    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
