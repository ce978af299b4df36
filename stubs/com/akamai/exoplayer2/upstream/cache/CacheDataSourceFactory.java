// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.upstream.cache;

import com.akamai.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores all arguments, while ExoPlayer caches through them.
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, DataSource.Factory cacheReadDataSourceFactory,
            Object cacheWriteDataSinkFactory, int flags, Object eventListener) {
    }
}
