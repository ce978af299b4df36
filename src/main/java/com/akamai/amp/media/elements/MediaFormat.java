/*
 * Describes one demuxed audio or video track and turns it into the platform MediaFormat that a
 * decoder is configured with. The two factory methods are the only way to build one: the video
 * factory leaves channel count, sample rate and language unset, and the audio factory leaves width
 * and height unset. getFrameworkMediaFormatV16 then copies only the values that are known.
 * toString is for logs.
 */
package com.akamai.amp.media.elements;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The format of a demuxed track, as the extractor finds it; -1 marks a value that is not known.
 */
public class MediaFormat {
    /**
     * The marker for an unknown value; setInteger and the duration check use it to leave a key out
     * of the platform format.
     */
    private static final int NO_VALUE = -1;

    private final String trackId;
    private final String mimeType;
    private final int bitrate;
    private final int maxInputSize;
    private final long durationUs;
    private final int width;
    private final int height;
    private final int channelCount;
    private final int sampleRate;
    private final List<byte[]> initializationData;
    private final String language;

    /**
     * Private, so every instance comes from one of the factories and has either video or audio
     * values, never both.
     */
    private MediaFormat(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs, int width,
                        int height, int channelCount, int sampleRate, List<byte[]> initializationData, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.maxInputSize = maxInputSize;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
        this.language = language;
    }

    /**
     * The channel count and sample rate become NO_VALUE and the language null, so none of them
     * reach the platform format.
     */
    public static MediaFormat createVideoFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
                                                long durationUs, int width, int height, List<byte[]> initializationData) {
        return new MediaFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, width, height, NO_VALUE, NO_VALUE,
                initializationData, null);
    }

    /**
     * The width and height become NO_VALUE, so only audio keys and the language reach the platform
     * format.
     */
    public static MediaFormat createAudioFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
                                                long durationUs, int channelCount, int sampleRate,
                                                List<byte[]> initializationData, String language) {
        return new MediaFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, NO_VALUE, NO_VALUE, channelCount,
                sampleRate, initializationData, language);
    }

    /**
     * The platform format a MediaCodec is configured with; the initialization data goes in as
     * csd-0, csd-1 and so on.
     */
    public android.media.MediaFormat getFrameworkMediaFormatV16() {
        android.media.MediaFormat format = new android.media.MediaFormat();
        format.setString(android.media.MediaFormat.KEY_MIME, mimeType);
        // The language key is set only for non-empty text, so a null or "" language leaves the key
        // absent.
        if (language != null && !language.isEmpty()) {
            format.setString(android.media.MediaFormat.KEY_LANGUAGE, language);
        }
        // Each key is set only when its value is not -1, so a missing key tells the decoder that
        // the value is unknown.
        setInteger(format, android.media.MediaFormat.KEY_BIT_RATE, bitrate);
        setInteger(format, android.media.MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        setInteger(format, android.media.MediaFormat.KEY_WIDTH, width);
        setInteger(format, android.media.MediaFormat.KEY_HEIGHT, height);
        setInteger(format, android.media.MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        setInteger(format, android.media.MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        // The int NO_VALUE is widened to long -1L, so a duration of -1 microseconds is treated as
        // unknown.
        if (durationUs != NO_VALUE) {
            format.setLong(android.media.MediaFormat.KEY_DURATION, durationUs);
        }
        // A null initialization list adds no csd buffers. ByteBuffer.wrap shares each array rather
        // than copying it, so the arrays must not change while the format is in use.
        for (int i = 0; initializationData != null && i < initializationData.size(); i++) {
            format.setByteBuffer("csd-" + i, ByteBuffer.wrap(initializationData.get(i)));
        }
        return format;
    }

    /**
     * Writes the key only when the value is known, which keeps -1 out of the decoder's
     * configuration.
     */
    private static void setInteger(android.media.MediaFormat format, String key, int value) {
        if (value != NO_VALUE) {
            format.setInteger(key, value);
        }
    }

    @Override
    public String toString() {
        // Unknown values print as -1; an audio track, for example, shows "-1x-1" as its size.
        return "MediaFormat(" + trackId + ", " + mimeType + ", " + width + "x" + height + ", " + channelCount + " ch, "
                + sampleRate + " Hz)";
    }
}
