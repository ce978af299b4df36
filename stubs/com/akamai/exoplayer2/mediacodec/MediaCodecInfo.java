// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): a decoder's name and adaptivity.
package com.akamai.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    public final String name;
    public final boolean adaptive;

    public MediaCodecInfo(String name, boolean adaptive) {
        this.name = name;
        this.adaptive = adaptive;
    }
}
