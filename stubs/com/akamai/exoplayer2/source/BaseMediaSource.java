// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): the sources load nothing.
package com.akamai.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

public class BaseMediaSource implements MediaSource {
    protected final Uri uri;

    public BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * Drops the listener, while ExoPlayer calls it on the handler.
     */
    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }

    @Override
    public boolean isLive() {
        return false;
    }
}
