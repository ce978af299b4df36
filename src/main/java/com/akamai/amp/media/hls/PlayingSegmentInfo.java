/*
 * A mutable holder whose public fields are set directly. It is the argument type of
 * NativeHelper.getCurrentPosition.
 */
package com.akamai.amp.media.hls;

/**
 * The segment being played and the offset in it, as reported by a decoder.
 */
public class PlayingSegmentInfo {
    public String path;
    public int offset;
}
