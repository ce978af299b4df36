// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source.hls.playlist;

import com.akamai.exoplayer2.offline.StreamKey;

import java.util.List;

public final class DefaultHlsPlaylistParserFactory {
    /**
     * The stream keys are ignored.
     */
    public DefaultHlsPlaylistParserFactory(List<StreamKey> streamKeys) {
    }
}
