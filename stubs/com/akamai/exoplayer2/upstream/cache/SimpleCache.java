// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): a cache that holds nothing.
package com.akamai.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    private final File cacheDir;

    /**
     * The evictor is ignored and nothing is cached.
     */
    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        this.cacheDir = cacheDir;
    }
}
