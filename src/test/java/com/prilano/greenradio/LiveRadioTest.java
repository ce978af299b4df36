/*
 * Exercises the listen-live button against the local content server. The first test answers the
 * permission request and lets the ad preroll finish. It then checks that the audio service plays
 * the MP3 stream, that the now-playing headline is rewritten on the next poll, and that a second
 * tap pauses. The second test switches to the debug config and checks that the HLS stream reaches
 * the service but is stopped by the media player's licence check. Both tests prepare the audio
 * service before the launcher starts, and both go through prerollPlays, which drives the preroll
 * player by hand and feeds its result back to the main activity.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.prilano.greenradio.controller.VideoPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.experimental.LazyApplication;

import content.ContentServer;

/**
 * The listen-live bar: the permission flow, the live stream of the config (MP3 in production, HLS
 * under staging) and the now-playing text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveRadioTest {

    /**
     * Every URL the tests expect, and the now-playing feed they read directly, sits under this
     * fixed-port base.
     */
    private static final String BASE = "http://127.0.0.1:" + ContentServer.PORT;

    @Test
    public void listenLivePlaysAndPausesTheMp3StreamAfterThePermissions() throws Exception {
        // Started first and handed to the launcher, so one server answers the config, the stream
        // and now-playing.
        ContentServer server = ContentServer.start();
        CityNewsAudioService service = AudioSetup.bindableService();
        AudioSetup.playable(BASE + "/media/live.mp3");
        try (Launcher launcher = Launcher.start(server)) {
            CityNewsActivity activity = launcher.activity;
            ImageView button = activity.findViewById(R.id.player_button);
            TextView status = activity.findViewById(R.id.listen_live_bottom_text);
            TextView headline = activity.findViewById(R.id.listen_live_bottom_headline);
            // The headline is compared with the name fetched from the server itself, so no show
            // name is hard-coded.
            launcher.waitFor("the now-playing text", () -> nowPlaying().equals(headline.getText().toString()));

            button.performClick();
            // The first tap must end in a permission request; the grant below is what lets the
            // preroll and the stream start.
            assertNotNull("permissions asked", shadowOf(activity).getLastRequestedPermission());
            AudioSetup.allowRequest(activity);
            prerollPlays(launcher);
            launcher.waitFor("the stream to play", service::isPlaying);
            assertEquals(BASE + "/media/live.mp3", service.getDataInfo().getUrl());
            assertEquals(R.drawable.radio_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
            assertEquals(activity.getString(R.string.menu_fragment_now_playing), status.getText().toString());
            // the next now-playing poll keeps it
            headline.setText("");
            // Advances the main looper by exactly the app's configured poll interval, so one
            // update is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.getResources().getInteger(R.integer.live_radio_update)));
            launcher.waitFor("the next poll", () -> nowPlaying().equals(headline.getText().toString()));
            assertEquals(activity.getString(R.string.menu_fragment_now_playing), status.getText().toString());

            // A tap on a disabled button would be ignored, so the pause tap waits until the button
            // is enabled.
            launcher.waitFor("the button", button::isEnabled);
            button.performClick();
            launcher.waitFor("the pause", () -> !service.isPlaying());
            assertEquals(R.drawable.radio_play, shadowOf(button.getDrawable()).getCreatedFromResId());
            assertEquals(activity.getString(R.string.live_radio), status.getText().toString());
        }
    }

    @Test
    public void hlsStreamStopsAtTheMediaPlayersLicenceCheck() throws Exception {
        ContentServer server = ContentServer.start();
        // the debug switch selects the staging config, whose live stream is HLS
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("debug_mode", true).commit();
        // Permissions are granted up front here, so the first tap goes straight on to the preroll.
        AudioSetup.grantPermissions();
        CityNewsAudioService service = AudioSetup.bindableService();
        try (Launcher launcher = Launcher.start(server)) {
            launcher.activity.findViewById(R.id.player_button).performClick();
            prerollPlays(launcher);
            // The refusal shows only in the media player's log, so the test polls Robolectric's
            // captured log for that tag and message.
            launcher.waitFor("the licence refusal", () -> ShadowLog.getLogsForTag("AMP License Manager").stream()
                    .anyMatch(log -> log.msg.contains("The license key is not set")));
            assertEquals(BASE + "/media/live/master.m3u8", service.getDataInfo().getUrl());
            // assertSame checks that the activity holds the very service instance prepared by
            // AudioSetup, not a copy.
            assertSame(service, launcher.activity.getAudioService());
            assertFalse(service.isPlaying());
        }
    }

    /** The ad feed's preroll plays before the radio; its player closes when the video ends. */
    private static void prerollPlays(Launcher launcher) throws Exception {
        // The intent the launcher asked to start must carry CLOSE_AFTER_AD, the flag that the wait
        // for finishing below depends on.
        Intent intent = VideoScreens.playerIntent(launcher);
        assertTrue(intent.getBooleanExtra(VideoPlayer.CLOSE_AFTER_AD, false));
        // Registers the clip with Robolectric's media player as 3000 ms long and ready after 50
        // ms, so it can play to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoScreens.CLIP), new ShadowMediaPlayer.MediaInfo(3_000, 50));
        // Robolectric only records started activities, so the player is built and set up by hand
        // from the captured intent.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        launcher.waitFor("the preroll to end", player::isFinishing);
        // Hands the player's result code back to the launcher as the system would; the waits after
        // this call depend on the launcher having received it.
        shadowOf(launcher.activity).receiveResult(intent, shadowOf(player).getResultCode(), null);
    }

    /** The show the stand-in says is on air. */
    private static String nowPlaying() {
        // Fetches over HTTP on every call, so the result follows whatever the server serves at
        // that moment.
        try (InputStream in = new URL(BASE + "/now-playing.json").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("name");
        } catch (Exception e) {
            // Any fetch or parse failure becomes an AssertionError, so the wait lambdas that call
            // this need no checked exceptions and fail the test outright.
            throw new AssertionError(e);
        }
    }
}
