/*
 * Exercises the HLS service through its Messenger protocol. setUp creates a real service instance
 * with Robolectric, wraps its binder, and registers a client Messenger whose handler runs on the
 * main looper. A loopback HTTP server serves a two-variant master playlist, a media playlist for
 * the high variant only, 752-byte segments and 404 for everything else, recording each path.
 * Replies are copied into a list that waitFor polls while idling the main looper, so a reply shows
 * up only after the looper has delivered it. The client is registered before any test message is
 * sent.
 */
package com.akamai.amp.media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HLS service of the Hardware mode, driven through its messenger as the player drives it. It
 * loads playlists; playing needs the SDK's native server, which is not here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AkamaiHLSServiceTest {
    /**
     * Two audio-only variants at 64000 and 128000; only high.m3u8 is served, so only the 128000
     * variant can go on to its segments.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\nlow.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.2\"\nhigh.m3u8\n";
    /**
     * A complete media playlist of two 10-second segments, ended by EXT-X-ENDLIST.
     */
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
            + "#EXTINF:10.0,\nsegment0.ts\n#EXTINF:10.0,\nsegment1.ts\n#EXT-X-ENDLIST\n";

    private HttpServer server;
    private String base;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Message> replies = new CopyOnWriteArrayList<>();
    private Messenger service;
    private Messenger client;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Each segment is 188 * 4 = 752 zero bytes, four transport stream packets; any other
            // path gets a null body.
            final byte[] body = path.endsWith("master.m3u8") ? MASTER.getBytes(StandardCharsets.UTF_8)
                    : path.endsWith("high.m3u8") ? MEDIA.getBytes(StandardCharsets.UTF_8)
                    : path.endsWith(".ts") ? new byte[188 * 4] : null;
            // A null body gives 404, and length -1 tells the server there is no body; the stream
            // is still closed to end the exchange.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        final AkamaiHLSService hls = Robolectric.buildService(AkamaiHLSService.class).create().get();
        service = new Messenger(hls.onBind(new Intent()));
        client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once it has been handled, so a copy is kept
                // instead of msg itself.
                final Message copy = Message.obtain(msg);
                copy.setData(msg.getData());
                replies.add(copy);
            }
        });
        // Registration sends no URL, so no data bundle is attached.
        send(AkamaiHLSService.MSG_REGISTER_CLIENT, 0, null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send(int what, int arg1, String url) throws RemoteException {
        // arg1 carries a number for the service, such as the chosen bitrate when playback starts.
        final Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = client;
        if (url != null) {
            final Bundle data = new Bundle();
            data.putString(AkamaiHLSService.HSL_SERVER_URL_KEY, url);
            data.putInt(AkamaiHLSService.START_POSITION_KEY, -1);
            msg.setData(data);
        }
        service.send(msg);
        // Runs the main looper so anything the send queued there is handled before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first reply of the given type, even one left by an earlier message, and fails
     * after ten seconds.
     */
    private Message waitFor(int what) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            for (Message reply : replies) {
                if (reply.what == what) {
                    return reply;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no reply " + what + " in " + replies);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theMasterPlaylistLoadsAndPlaybackStopsAtTheNativeServer() throws Exception {
        send(AkamaiHLSService.MSG_LOAD_MAIN_PLAYLIST, 0, base + "master.m3u8");
        final Message loaded = waitFor(AkamaiHLSService.MSG_MAIN_PLAYLIST_IS_LOADED);
        assertEquals(AkamaiHLSService.NO_ERROR, loaded.arg1);
        // The variants come back under the key Bandwidths in master order, so index 1 is the
        // 128000 one.
        final Parcelable[] variants = loaded.getData().getParcelableArray("Bandwidths");
        assertEquals(2, variants.length);
        assertEquals(128000, ((VariantItem) variants[1]).getBitrate());

        // Playback fails on a thread other than the test's, so its error is caught through the
        // default handler instead of ending that thread unseen; the previous handler is restored
        // in the finally block.
        final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            // arg1 128000 picks the high variant, the only one with a media playlist on the
            // server.
            send(AkamaiHLSService.MSG_START_PLAY, 128000, null);
            final long deadline = System.currentTimeMillis() + 10_000;
            // The wait ends at the first uncaught error or after ten seconds; the assertions below
            // fail if none came.
            while (uncaught.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The high media playlist was fetched before the native code was reached.
        assertTrue(requests.contains("/high.m3u8"));
        assertTrue(String.valueOf(uncaught), uncaught.get(0) instanceof UnsatisfiedLinkError);
        assertTrue(uncaught.get(0).getMessage().contains("NativeHelper"));
        // Delivers any replies still queued so the check below sees all of them.
        shadowOf(Looper.getMainLooper()).idle();
        for (Message reply : replies) {
            assertNotEquals(AkamaiHLSService.MSG_PLAY_IS_STARTED, reply.what);
        }
        // stopping stops the downloads, then reaches the native server too
        try {
            // Here the error is thrown straight out of send, since the stop is handled while send
            // idles the looper on this thread.
            send(AkamaiHLSService.MSG_STOP_SERVER, 0, null);
            fail("the native server was stopped");
        } catch (UnsatisfiedLinkError expected) {
        }
    }

    @Test
    public void aMissingPlaylistIsReportedWithItsStatus() throws Exception {
        send(AkamaiHLSService.MSG_LOAD_MAIN_PLAYLIST, 0, base + "missing.m3u8");
        final Message loaded = waitFor(AkamaiHLSService.MSG_MAIN_PLAYLIST_IS_LOADED);
        // arg2 carries the HTTP status of the failed load.
        assertEquals(AkamaiHLSService.MAIN_PLAYLIST_LOAD_ERROR, loaded.arg1);
        assertEquals(404, loaded.arg2);
    }
}
