/*
 * Checks the two HLS playlist readers. HlsClient fetches a master playlist from a loopback server
 * and returns its variants; PlayListParser reads a media playlist given as text, with the
 * playlist's own URL as base for relative entries. The master lists three variants out of bitrate
 * order, one audio-only and one with a query string. The media playlist mixes a titled entry, a
 * byte range, an absolute URL and a discontinuity, so each feature lands on a known segment.
 */
package com.akamai.amp.media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistParsingTest {
    /**
     * Bitrates are 1280000, 64000, 400000; the assertions expect the same order, so variants are
     * not sorted.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\"\n"
            + "hd/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\n"
            + "audio/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=480x270,CODECS=\"avc1.42e01e,mp4a.40.2\"\n"
            + "sd/index.m3u8?token=abc\n";

    /**
     * Durations add up to 9.8 + 10.0 + 4.5 = 24.3 seconds, and the sequence starts at 120.
     */
    private static final String MEDIA = "#EXTM3U\n"
            + "#EXT-X-TARGETDURATION:10\n"
            + "#EXT-X-MEDIA-SEQUENCE:120\n"
            + "#EXTINF:9.8,Morning news, part 1\n"
            + "seg120.ts?t=1\n"
            + "#EXTINF:10.0,\n"
            + "#EXT-X-BYTERANGE:500@1000\n"
            + "http://cdn.example/seg121.ts\n"
            + "#EXT-X-DISCONTINUITY\n"
            + "#EXTINF:4.5,\n"
            + "seg122.ts\n"
            + "#EXT-X-ENDLIST\n";

    @Test
    public void masterPlaylistGivesTheVariants() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/live/master.m3u8", exchange -> {
            byte[] body = MASTER.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // loadMainPlaylist returns the variants directly, so nothing needs to be awaited.
            VariantItem[] variants = new HlsClient(null)
                    .loadMainPlaylist("http://127.0.0.1:" + server.getAddress().getPort() + "/live/master.m3u8");

            assertEquals(3, variants.length);
            assertEquals(1280000, variants[0].getBitrate());
            assertEquals(1280, variants[0].getWidth());
            assertEquals(720, variants[0].getHeight());
            assertEquals("avc1.4d401f", variants[0].getVideoCodec());
            // The profile comes from the byte after avc1.: 4d gives Main here, 42 gives Baseline
            // for the third variant.
            assertEquals("Main", variants[0].getVideoProfile());
            assertEquals("mp4a.40.2", variants[0].getAudioCodec());
            assertEquals(64000, variants[1].getBitrate());
            // An audio-only variant gets an empty video codec, not null.
            assertEquals("", variants[1].getVideoCodec());
            assertEquals("mp4a.40.2", variants[1].getAudioCodec());
            assertEquals(400000, variants[2].getBitrate());
            assertEquals("Baseline", variants[2].getVideoProfile());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void mediaPlaylistGivesTheSegments() {
        PlayListParser parser = new PlayListParser();
        // The first argument is the playlist's URL, the base that relative segment paths are
        // resolved against.
        parser.load("http://host/live/audio/index.m3u8", MEDIA, null);

        assertTrue(parser.isValid());
        assertFalse(parser.isMasterPlaylist());
        assertTrue(parser.isComplete());
        // 24.3 seconds is given as 24.
        assertEquals(24, parser.getDuration());
        List<MediaSegmentsInfo> segments = parser.items();
        assertEquals(3, segments.size());

        MediaSegmentsInfo first = segments.get(0);
        // A relative entry is resolved against the playlist's directory, and its query is kept.
        assertEquals("http://host/live/audio/seg120.ts?t=1", first.getUrl());
        // The first segment takes the number from EXT-X-MEDIA-SEQUENCE and each next one adds 1,
        // so the third is 122.
        assertEquals(120, first.getMediaSequence());
        assertEquals(9.8f, first.getDuration(), 0.001f);
        assertEquals(0, first.getPosition());
        assertNull(first.getRangeHeader());
        assertFalse(first.forceDiscontinuity());
        // The lookup URL lacks ?t=1 and still finds the first segment, so the query is not part of
        // the match.
        assertEquals(first, parser.getItemByUrl("http://host/live/audio/seg120.ts"));

        MediaSegmentsInfo second = segments.get(1);
        assertEquals("http://cdn.example/seg121.ts", second.getUrl());
        // Position is the running total of earlier durations in whole seconds: 9.8 gives 10 here,
        // and 9.8 + 10.0 gives 20 for the third.
        assertEquals(10, second.getPosition());
        // 500@1000 means 500 bytes from offset 1000, so the inclusive range ends at 1000 + 500 - 1
        // = 1499.
        assertEquals("bytes=1000-1499", second.getRangeHeader());

        MediaSegmentsInfo third = segments.get(2);
        assertEquals(122, third.getMediaSequence());
        assertEquals(4.5f, third.getDuration(), 0.001f);
        assertEquals(20, third.getPosition());
        // Only the segment after EXT-X-DISCONTINUITY is flagged.
        assertTrue(third.forceDiscontinuity());
    }
}
