/*
 * Reads a whole HTTP response body as UTF-8 text, checking for cancellation between reads. The
 * connection state, the cancel flag and the buffer size come from the HttpDownloader base class.
 */
package com.akamai.amp.media.hls.httpdownloaders;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Downloads a text file, such as a playlist, a feed or a config, as UTF-8 text.
 */
public class StringHttpDownloader extends HttpDownloader<String> {
    private static final String TAG = "StringHttpDownloader";

    @Override
    String getTag() {
        return TAG;
    }

    /**
     * Gives null when the download is canceled while reading.
     */
    @Override
    public String readInputStream(BufferedInputStream inputStream) throws IOException {
        // Bytes are collected first and decoded only once at the end, so a multi-byte character
        // split across two reads is still decoded whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_BUFFER_SIZE);
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            // A cancel during the read discards what was read and returns null.
            if (mCancel) {
                return null;
            }
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    int getLengthInBytes(String read) {
        // Re-encodes the text to count bytes, so "é" counts as 2. Malformed input was decoded into
        // replacement characters, so the count can differ from the bytes received.
        return read.getBytes(StandardCharsets.UTF_8).length;
    }
}
