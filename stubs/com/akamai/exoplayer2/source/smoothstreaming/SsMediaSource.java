// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.akamai.exoplayer2.offline.FilteringManifestParser;
import com.akamai.exoplayer2.source.BaseMediaSource;
import com.akamai.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {
    private SsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Ignores the parser, so no stream filtering applies, unlike ExoPlayer.
         */
        public Factory setManifestParser(FilteringManifestParser<?> manifestParser) {
            return this;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
