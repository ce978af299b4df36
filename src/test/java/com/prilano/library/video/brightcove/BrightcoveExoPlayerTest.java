/*
 * Plays catalog videos from the local content server through BrightcoveExoPlayer, set up the way
 * the app's video screen does it. Each test builds the player with play(). Its callbacks record
 * into fields that waitFor polls while running the main looper. @Before starts the server and
 * tells ShadowMediaPlayer the clip lasts 3000 ms; @After stops the server.
 */
package com.prilano.library.video.brightcove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brightcove.player.edge.CatalogError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveExoPlayerTest {

    private ContentServer server;
    /**
     * A CopyOnWriteArrayList lets callbacks add entries while the test thread reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * These stay null until onReady or onError fires, and the tests wait for them to become
     * non-null.
     */
    private VideoInfo readyInfo;
    private List<CatalogError> catalogErrors;

    /** The catalog of the content stand-in, whose videos play its sample clip (here 3 s long). */
    @Before
    public void startCatalog() {
        server = ContentServer.start();
        // MediaInfo(3000, 0) means a 3000 ms duration with no preparation delay, registered for
        // the clip URL on port 8631.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8631/media/clip.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stopCatalog() {
        server.stop();
    }

    /** The player as the app's video screen sets it up: its controller, callbacks and ads. */
    private BrightcoveExoPlayer play(String videoId) {
        // setup() takes the bare host activity to the resumed state before the player is attached.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BrightcoveExoPlayer player = new BrightcoveExoPlayer(activity);
        activity.setContentView(player);
        final ExtendedBrightcoveMediaController controller = new ExtendedBrightcoveMediaController.Builder(player.getPlayer(), 0)
                .withShareButton(view -> { }).build();
        final Parameters parameters = new Parameters();
        parameters.mediaController(controller);
        parameters.onEventCallbacks(new OnEventCallbacks() {
            // onComplete records the current event's type, so a normal end appears as "complete
            // completed".
            @Override
            public void onReady(VideoInfo videoInfo) {
                readyInfo = videoInfo;
                calls.add("ready");
            }

            @Override
            public void onResume(VideoInfo videoInfo) {
                calls.add("resume");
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
        // The id picks the catalog's answer: the tests use one known id and "404".
        player.playId(videoId, "1234", "policy-key", parameters);
        return player;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 10 s, after which the loop fails with "timed out".
        final long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Runs queued main-looper work, then sleeps 10 ms so other threads can make progress
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void playsAVideoFromTheCatalogToTheEnd() throws InterruptedException {
        final BrightcoveExoPlayer player = play("6301000000101");
        waitFor(() -> readyInfo != null);
        // the first play is reported as ready alone
        assertEquals(List.of("ready"), calls);

        // Moves Robolectric's clock 3500 ms, which is 500 ms past the clip's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> calls.contains("complete completed"));
        assertFalse(player.isPlaying());

        // leaving the screen tears the player down; its last events reach no callback
        ((ViewGroup) player.getParent()).removeView(player);
        shadowOf(Looper.getMainLooper()).idle();
        // -1 means the player's playlist has no current item.
        assertEquals(-1, player.getPlayer().getCurrentIndex());
    }

    @Test
    public void anUnknownVideoIdIsReportedAndNothingPlays() throws InterruptedException {
        final BrightcoveExoPlayer player = play("404");
        waitFor(() -> catalogErrors != null);

        // Exactly one catalog error is reported.
        assertEquals(1, catalogErrors.size());
        assertEquals(-1, player.getPlayer().getCurrentIndex());
        assertFalse(player.isPlaying());
    }
}
