// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source;

public class ConcatenatingMediaSource extends BaseMediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        super(null);
        this.mediaSources = mediaSources;
    }
}
