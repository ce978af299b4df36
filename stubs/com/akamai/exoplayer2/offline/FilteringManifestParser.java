// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.offline;

import java.util.List;

/**
 * Parses nothing, while ExoPlayer filters manifests by these keys.
 */
public final class FilteringManifestParser<T> {
    private final T parser;
    private final List<StreamKey> streamKeys;

    public FilteringManifestParser(T parser, List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }
}
