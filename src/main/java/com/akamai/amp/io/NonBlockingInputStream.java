/*
 * Declares a byte source read into arrays or ByteBuffers, with close, skip, available-count and
 * end-of-stream queries.
 */
package com.akamai.amp.io;

import java.nio.ByteBuffer;

public interface NonBlockingInputStream
{
    int read(byte[] aMediaDataBuffer, int aOffset, int aLength);

    int read(ByteBuffer byteBufferWrapper, int requestedLength);

    void close();

    long getAvailableByteCount();

    boolean isEndOfStream();

    int skip(int aAvailableByteCount);

}
