// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): opens no session.
package com.akamai.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
    }

    /**
     * Drops the listener; ExoPlayer's manager keeps it and calls it.
     */
    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
    }
}
