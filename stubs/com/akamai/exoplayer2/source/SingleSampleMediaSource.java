// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source;

import android.net.Uri;

import com.akamai.exoplayer2.Format;
import com.akamai.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource extends BaseMediaSource {
    private SingleSampleMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Ignores format and duration, which ExoPlayer applies to the sample.
         */
        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri);
        }
    }
}
