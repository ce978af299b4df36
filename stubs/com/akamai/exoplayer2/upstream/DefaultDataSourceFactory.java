// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Both arguments are ignored.
     */
    public DefaultDataSourceFactory(Context context, HttpDataSource.Factory baseDataSourceFactory) {
    }
}
