/*
 * Drives MediaCodecHelper's decoding pipeline with two synthetic ADTS segments and a fake AAC
 * decoder registered with Robolectric's ShadowMediaCodec. Every callback is recorded as a short
 * string in a copy-on-write list that the test polls until the finished callback appears. It then
 * checks that the audio properties were reported and that finishing was signalled once for the two
 * segments.
 */
package com.akamai.amp.media.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.akamai.amp.media.IStreamPropertiesChange;
import com.akamai.amp.media.MediaCodecHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaEngineTest {
    /**
     * Bytes of PCM the fake decoder emits for each input buffer; it is also the codec's output
     * buffer size.
     */
    private static final int PCM_PER_FRAME = 4096;

    /** ADTS AAC LC frames, 44.1 kHz stereo, as an HLS packed-audio segment carries them. */
    private static byte[] adtsSegment(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each frame is a 7-byte header plus 100 zero bytes, so 107 is written into the header's
        // frame length field.
        int length = 7 + 100;
        for (int i = 0; i < frames; i++) {
            out.write(0xFF);
            out.write(0xF1);
            out.write((1 << 6) | (4 << 2));
            // The length is split over three bytes: 107 >> 11 = 0 goes here, (107 >> 3) & 0xFF =
            // 13 in the next byte, and (107 & 7) << 5 = 96 ORed with 0x1F gives 127 in the one
            // after.
            out.write((2 << 6) | (length >> 11));
            out.write((length >> 3) & 0xFF);
            out.write(((length & 7) << 5) | 0x1F);
            out.write(0xFC);
            out.write(new byte[100], 0, 100);
        }
        return out.toByteArray();
    }

    @Test
    public void segmentsAreDecodedAndTheEndIsReported() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        // The shadow codec gets 8192-byte input buffers and 4096-byte output buffers; the lambda
        // is the fake decoding step.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, PCM_PER_FRAME,
                (in, out) -> {
                    // Moving the position to the limit marks the whole input buffer consumed; the
                    // output is 4096 zero bytes whatever came in.
                    in.position(in.limit());
                    out.put(new byte[PCM_PER_FRAME]);
                }));
        MediaCodecHelper helper = new MediaCodecHelper();
        helper.setOnStreamPropertiesChange(new IStreamPropertiesChange() {
            public int onVideoPropertiesChange(int width, int height, int fps, int bitrate) {
                calls.add("video " + width + " " + height + " " + bitrate);
                return 0;
            }

            public int onAudioPropertiesChange(int channels, int sampleRate, int bitrate) {
                calls.add("audio " + channels + " " + sampleRate);
                return 0;
            }

            public int onStartBuffering() {
                calls.add("start buffering");
                return 0;
            }

            public int onEndBuffering() {
                calls.add("end buffering");
                return 0;
            }

            public int onPlaybackFinished() {
                calls.add("finished");
                return 0;
            }

            public int onError() {
                calls.add("error");
                return 0;
            }
        });
        helper.createStreamingMediaPlayer();
        // The two segments differ only in the sixth and seventh arguments, false and 0 here, true
        // and 1 in the next call.
        helper.enqueueBuffer("http://host/a1.aac", adtsSegment(40), false, false, 64000, false, 0, 0);
        helper.enqueueBuffer("http://host/a2.aac", adtsSegment(40), false, false, 64000, true, 1, 0);
        // Both segments are queued before the play state is set.
        helper.setPlayingPauseState(true);

        long deadline = System.currentTimeMillis() + 10000;
        while (!calls.contains("finished")) {
            // An error callback ends the wait at once rather than running out the ten seconds.
            if (System.currentTimeMillis() > deadline || calls.contains("error")) {
                fail("calls: " + calls);
            }
            Thread.sleep(10);
        }
        helper.releasePlayer();
        // Two channels at 44100 Hz must be reported from the stream.
        assertTrue(calls.toString(), calls.contains("audio 2 44100"));
        // Exactly one finished callback, though two segments were queued.
        assertEquals(1, calls.stream().filter("finished"::equals).count());
    }
}
