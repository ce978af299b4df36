package com.akamai.amp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.errors.ErrorType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live-audio path as the audio service joins it: a container in mode 3 resolves an HLS URL,
 * makes a VideoPlayerViewHardwareAdvanced and is asked to play it as audio. Without a valid
 * licence nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlicensedPlaybackTest {
    private static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\naudio.m3u8\n";

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getPath());
            }
            byte[] body = MASTER.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.apple.mpegurl");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void refusedLicenceStartsNothing() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8";
        String undecryptable = java.util.Base64.getUrlEncoder().encodeToString(new byte[64]);
        for (String licence : new String[]{"", undecryptable}) {
            synchronized (requests) {
                requests.clear();
            }
            final List<Integer> events = new ArrayList<>();
            final VideoPlayerView[] player = new VideoPlayerView[1];
            final VideoPlayerContainer container = new VideoPlayerContainer(RuntimeEnvironment.getApplication());
            container.setDefaultMode(3);
            container.addVideoPlayerContainerCallback(new VideoPlayerContainer.VideoPlayerContainerCallback() {
                @Override
                public void onVideoPlayerCreated() {
                }

                @Override
                public void onResourceReady(MediaResource mediaResource) {
                    player[0] = container.getVideoPlayer();
                    player[0].addEventsListener(new IPlayerEventsListener() {
                        @Override
                        public boolean onPlayerEvent(int eventType) {
                            events.add(eventType);
                            return true;
                        }

                        @Override
                        public boolean onPlayerExtendedEvent(int extType, int param1, int param2) {
                            events.add(extType);
                            return true;
                        }
                    });
                    player[0].setLicense(licence);
                    player[0].playAudio(new MediaResource(url, "audio/x-unknown"));
                }

                @Override
                public void onResourceError(ErrorType errorType, Exception e) {
                    fail("resource error " + errorType + " " + e);
                }
            });
            container.prepareResource(url);

            long deadline = System.currentTimeMillis() + 10000;
            while (player[0] == null) {
                if (System.currentTimeMillis() > deadline) {
                    fail("the resource was never ready");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }

            assertTrue(player[0] instanceof VideoPlayerViewHardwareAdvanced);
            assertEquals("only the MIME probe reached the server", 1, requests.size());
            assertTrue("no player event: " + events, events.isEmpty());
            assertFalse(player[0].isPlaying());
        }
    }
}
