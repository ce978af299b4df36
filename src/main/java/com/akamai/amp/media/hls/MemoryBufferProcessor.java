/*
 * Receives downloaded HLS segments one at a time through processBuffer. It also reports its queue
 * depth, bandwidth and network mode, and takes the last error code together with its HTTP status.
 */
package com.akamai.amp.media.hls;

/**
 * Takes the downloaded segments of an HLS client and plays them.
 */
public interface MemoryBufferProcessor {
    /**
     * errorCode is the client's own error code, and httpCode is the HTTP status that came with it.
     */
    void setLastErrorCode(int errorCode, int httpCode);

    int getBuffersInQueue();

    boolean forceBufferProcessing();

    /**
     * Hands over one segment: its url key, data, the current bandwidth, whether it is the last
     * segment, whether it starts a discontinuity, its position in seconds, the offset in it to
     * start at and whether it follows a seek.
     */
    boolean processBuffer(String segmentUrl, byte[] data, int bandwidth, boolean isLastSegment, boolean isDiscontinuity,
                          int position, int offset, boolean afterSeek);

    int getNetsessionMode();

    int getBandwidth();
}
