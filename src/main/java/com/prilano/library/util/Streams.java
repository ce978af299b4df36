package com.prilano.library.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A class that relates to streams
 */

public class Streams {

    /**
     * Method converts from input stream to ByteArrayOutputStream object
     * @param inputStream the input stream
     * @param bufferSize the buffer size
     * @return output of input stream to ByteArrayOutputStream object, or null when reading fails
     */
    public static ByteArrayOutputStream fromInputStreamToByteArrayOutputStream(InputStream inputStream, int bufferSize) {

        ByteArrayOutputStream outputStream = null;

        if (inputStream != null) {

            // Non-positive sizes fall back to 8 KiB.
            bufferSize = bufferSize > 0 ? bufferSize : 8 * 1024;

            ByteArrayOutputStream bufferStream = new ByteArrayOutputStream(bufferSize);

            byte[] buffer = new byte[bufferSize];

            try {

                int length;

                // Stops on -1 at end of stream, and also on a zero-length read.
                while ((length = inputStream.read(buffer)) > 0) {
                    bufferStream.write(buffer, 0, length);
                }

                bufferStream.flush();

                // Only assigned after a full read, so any read failure returns null. The input
                // stream is not closed here.
                outputStream = bufferStream;

            } catch (Exception ex) {
                Logs.printStackTrace(ex);
            }
        }

        return outputStream;
    }
}
