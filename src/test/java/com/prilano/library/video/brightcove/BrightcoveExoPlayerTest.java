package com.prilano.library.video.brightcove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveExoPlayerTest {

    private HttpServer server;
    private String base;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private VideoInfo readyInfo;
    private List<CatalogError> catalogErrors;

    @Before
    public void startCatalog() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/playback/v1/accounts/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("BCOV-Policy"));
            final byte[] body = ("{\"id\":\"42\",\"name\":\"Harbour\",\"duration\":3000,\"poster\":\"" + base + "/42.jpg\","
                    + "\"sources\":[{\"src\":\"" + base + "/media/42.mp4\",\"type\":\"video/mp4\"}]}").getBytes(StandardCharsets.UTF_8);
            final boolean found = path.endsWith("/videos/42");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        Catalog.setBaseUrl(base + "/playback/v1/");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/42.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stopCatalog() {
        server.stop(0);
        Catalog.setBaseUrl("http://127.0.0.1:8631/playback/v1/");
    }

    /** The player as the app's video screen sets it up: its controller, callbacks and ads. */
    private BrightcoveExoPlayer play(String videoId) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BrightcoveExoPlayer player = new BrightcoveExoPlayer(activity);
        activity.setContentView(player);
        final ExtendedBrightcoveMediaController controller = new ExtendedBrightcoveMediaController.Builder(player.getPlayer(), 0)
                .withShareButton(view -> { }).build();
        final Parameters parameters = new Parameters();
        parameters.mediaController(controller);
        parameters.onEventCallbacks(new OnEventCallbacks() {
            @Override
            public void onReady(VideoInfo videoInfo) {
                readyInfo = videoInfo;
                calls.add("ready");
            }

            @Override
            public void onComplete(VideoInfo videoInfo) {
                calls.add("complete " + videoInfo.getCurrentEvent().getType());
            }

            @Override
            public void onError(VideoInfo videoInfo, List<CatalogError> errors) {
                catalogErrors = errors;
            }
        });
        final AdParameters adParameters = new AdParameters("zone", "cms", videoId);
        adParameters.descriptionUrl("https://city.example/video").imaSdkSettings("ppid").adsRenderingSettings(2000);
        parameters.withAds("zone", "cms", adParameters);
        player.playId(videoId, "1234", "policy-key", parameters);
        return player;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void playsAVideoFromTheCatalogToTheEnd() throws InterruptedException {
        final BrightcoveExoPlayer player = play("42");
        waitFor(() -> readyInfo != null);

        assertEquals(List.of("/playback/v1/accounts/1234/videos/42 policy-key"), requests);
        assertEquals("Harbour", readyInfo.getVideo().getProperties().get("name"));
        assertEquals(3000, readyInfo.getVideo().getDuration());
        assertTrue(player.isPlaying());
        final String adTag = player.getGoogleImaComponent().getCurrentAdsRequests().get(0).getAdTagUrl();
        assertTrue(adTag, adTag.contains("iu=zone&") && adTag.contains("cmsid=cms&") && adTag.contains("vid=42"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> calls.contains("complete completed"));
        assertFalse(player.isPlaying());

        // leaving the screen tears the player down; its last events reach no callback
        ((ViewGroup) player.getParent()).removeView(player);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, player.getPlayer().getCurrentIndex());
    }

    @Test
    public void anUnknownVideoIdIsReportedAndNothingPlays() throws InterruptedException {
        final BrightcoveExoPlayer player = play("404");
        waitFor(() -> catalogErrors != null);

        assertTrue(catalogErrors.get(0).getMessage(), catalogErrors.get(0).getMessage().contains("HTTP 404"));
        assertEquals(-1, player.getPlayer().getCurrentIndex());
        assertFalse(player.isPlaying());
    }
}
