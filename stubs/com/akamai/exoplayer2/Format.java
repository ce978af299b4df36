// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): a track's format.
package com.akamai.exoplayer2;

/**
 * Keeps only eight of the library's many format fields.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int selectionFlags;
    public final String language;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, float frameRate,
            int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, selectionFlags, language);
    }
}
