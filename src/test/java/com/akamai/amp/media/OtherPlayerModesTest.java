/*
 * Checks that the Exo and Hardware player modes stay silent without a licence and that the
 * Software mode cannot be built here. A loopback HTTP server answers every path with the same
 * one-variant master playlist and records each path it is asked for. The tests use that record to
 * tell whether a player fetched anything beyond the container's own request. prepared() builds a
 * container in the chosen mode and pumps the main looper until the resource is ready. Each test
 * then attaches the shared listener, starts playback and runs the looper for about a second before
 * checking that no event arrived.
 */
package com.akamai.amp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.errors.ErrorType;
import com.akamai.amp.media.hls.AkamaiHLSService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player modes the app's mode 3 does not reach: Exo and Hardware get as far as their licence
 * check and play nothing without a licence; Software needs the SDK's native engine, which is not
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherPlayerModesTest {
    /**
     * A master playlist with a single audio variant pointing at audio.m3u8. The server returns
     * this text for every path, audio.m3u8 included, so any fetch a player makes shows up in
     * requests.
     */
    private static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\naudio.m3u8\n";

    private HttpServer server;
    private String url;
    /**
     * Filled by the server's handler and read by the test, hence the copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Every event the listener hears goes here, basic or extended; each test requires it to stay
     * empty.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back when the URL is built;
        // backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            final byte[] body = MASTER.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.apple.mpegurl");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The path /live.m3u8 is the one request the Exo test allows.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Both callbacks add to the same list, the extended type standing for an extended event, so
     * one emptiness check covers both kinds.
     */
    private final IPlayerEventsListener listener = new IPlayerEventsListener() {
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
    };

    /** The container in the given mode resolves the URL and makes its view, as the audio service has it do. */
    private VideoPlayerContainer prepared(int mode) throws InterruptedException {
        final VideoPlayerContainer container = new VideoPlayerContainer(RuntimeEnvironment.getApplication());
        container.setDefaultMode(mode);
        // A one-element array lets the anonymous callback set a flag this method reads, since a
        // captured local must be effectively final.
        final boolean[] ready = new boolean[1];
        container.addVideoPlayerContainerCallback(new VideoPlayerContainer.VideoPlayerContainerCallback() {
            @Override
            public void onVideoPlayerCreated() {
            }

            @Override
            public void onResourceReady(MediaResource mediaResource) {
                ready[0] = true;
            }

            @Override
            public void onResourceError(ErrorType errorType, Exception e) {
                fail("resource error " + errorType + " " + e);
            }
        });
        container.prepareResource(url);
        // Each pass idles the main looper so posted callbacks run, then sleeps 10 ms so the
        // network fetch can progress; after ten seconds it fails instead of hanging.
        final long deadline = System.currentTimeMillis() + 10_000;
        while (!ready[0]) {
            if (System.currentTimeMillis() > deadline) {
                fail("the resource was never ready");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return container;
    }

    /**
     * Ten rounds each advance the looper clock by 100 ms and sleep 20 ms, so about one second of
     * looper time and 200 ms of real time pass for delayed work to show itself.
     */
    private static void runForAWhile() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void exoWithoutALicencePlaysNothing() throws Exception {
        final VideoPlayerView player = prepared(VideoPlayerContainer.MODE_EXO).getVideoPlayer();
        assertTrue(player instanceof VideoPlayerViewExo);
        player.addEventsListener(listener);
        player.setLicense("");
        player.play(new MediaResource(url, "application/x-mpegURL"));
        player.playAudio(new MediaResource(url, "audio/x-unknown"));
        runForAWhile();

        assertTrue("no player event: " + events, events.isEmpty());
        assertFalse(player.isPlaying());
        // The only request allowed is the URL itself, made while the container was prepared; any
        // playlist fetch by the player would add a second path.
        assertEquals("only the MIME probe", List.of("/live.m3u8"), requests);
    }

    @Test
    public void hardwareWithoutALicencePlaysNothing() throws Exception {
        // from Android 6 the container makes Hardware Advanced in its place
        final VideoPlayerContainer container = prepared(VideoPlayerContainer.MODE_HARDWARE);
        // The container reports the advanced mode, not the one asked for, so the plain Hardware
        // view must be built by hand below.
        assertTrue(container.getVideoPlayer() instanceof VideoPlayerViewHardwareAdvanced);
        assertEquals(VideoPlayerContainer.MODE_HARDWARE_ADVANCED, container.getMode());
        // Drops the request made during preparation so the final check counts only what the
        // hand-made view causes.
        requests.clear();

        // so the view is made as the container makes it before Android 6, bound to the HLS service
        final Application app = RuntimeEnvironment.getApplication();
        final AkamaiHLSService service = Robolectric.buildService(AkamaiHLSService.class).create().get();
        // Robolectric connects bindService only to a binder registered for the component, so the
        // service's own binder is registered and the view's bind reaches a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AkamaiHLSService.class), service.onBind(new Intent()));
        final VideoPlayerViewHardware player = new VideoPlayerViewHardware(app);
        player.addEventsListener(listener);
        player.setLicense("");
        player.playAudio(new MediaResource(url, "audio/x-unknown"));
        runForAWhile();

        assertTrue("no player event: " + events, events.isEmpty());
        assertFalse(player.isPlaying());
        // An empty list means the service was never made to load the playlist.
        assertTrue("the service loaded no playlist: " + requests, requests.isEmpty());
    }

    @Test
    public void softwareStopsAtTheMissingNativeEngine() {
        try {
            // The constructor itself throws UnsatisfiedLinkError, and the message names the class
            // whose native code is missing.
            new VideoPlayerViewSoftware(RuntimeEnvironment.getApplication());
            fail("made without its native engine");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("com.akamai.amp.media.AudioController"));
        }
    }
}
