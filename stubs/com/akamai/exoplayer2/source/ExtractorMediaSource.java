// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source;

import android.net.Uri;

import com.akamai.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends BaseMediaSource {
    private ExtractorMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * Ignores the factory, and nothing is ever loaded, unlike ExoPlayer.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
