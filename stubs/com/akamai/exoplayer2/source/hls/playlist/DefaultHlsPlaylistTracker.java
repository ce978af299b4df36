// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source.hls.playlist;

public final class DefaultHlsPlaylistTracker {
    public static boolean forceVtt;
}
