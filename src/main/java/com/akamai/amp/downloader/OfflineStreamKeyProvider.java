package com.akamai.amp.downloader;

import android.net.Uri;

import com.akamai.exoplayer2.offline.StreamKey;

import java.util.List;

/**
 * Gives the streams of a downloaded asset, so playback reads only what is stored offline.
 */
public interface OfflineStreamKeyProvider {
    List<StreamKey> getOfflineStreamKeys(Uri uri);
}
