/*
 * Reads a whole HTTP response body into a byte array, checking for cancellation between reads. The
 * connection, the cancel flag and the buffer size come from the HttpDownloader base class.
 */
package com.akamai.amp.media.hls.httpdownloaders;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Downloads a file, such as a media segment or a key, as bytes.
 */
public class ByteArrayHttpDownloader extends HttpDownloader<byte[]> {
    private static final String TAG = "ByteArrayHttpDownloader";

    @Override
    String getTag() {
        return TAG;
    }

    /**
     * Gives null when the download is canceled while reading.
     */
    @Override
    public byte[] readInputStream(BufferedInputStream inputStream) throws IOException {
        // The content length presizes the output when it is positive. A length of -1, which means
        // unknown, falls back to READ_BUFFER_SIZE.
        int length = mConnection.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : READ_BUFFER_SIZE);
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            // The flag is checked after each read, so a cancel drops any bytes already read and
            // returns null instead of a partial result.
            if (mCancel) {
                return null;
            }
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Gives the size of the downloaded body in bytes.
     */
    @Override
    int getLengthInBytes(byte[] read) {
        return read.length;
    }
}
