/*
 * Drives the 24/7 strip above the news end to end: it waits for the strip, taps it, and checks
 * that the video player plays the live stream under the expected name. It then advances the main
 * looper by a full day so the live window closes, and checks the ending dialog, the stopped
 * playback and the player's OK result. Everything runs on Robolectric's paused main looper, so the
 * test moves time itself rather than sleeping.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilano.greenradio.controller.VideoPlayer;
import com.prilano.library.video.brightcove.BrightcoveExoPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Live247StripTest {

    @Test
    public void stripAboveTheNewsPlaysTheLiveStreamUntilItsWindowEnds() throws Exception {
        // Closing the launcher at the end of the block runs its teardown even when an assertion
        // fails.
        try (Launcher launcher = VideoScreens.start()) {
            TextView strip = launcher.activity.findViewById(R.id.text_view_live_247);
            // The strip counts as ready only once it is shown and carries the exact label that the
            // tap below looks for.
            launcher.waitFor("the 24/7 strip", () -> strip.isShown() && "CityNews 24/7".contentEquals(strip.getText()));
            VideoScreens.tap(launcher, "CityNews 24/7");
            VideoPlayer player = VideoScreens.player(launcher);
            BrightcoveExoPlayer video = player.findViewById(R.id.player);
            launcher.waitFor("the live stream to play", () -> video.isPlaying());
            assertEquals(VideoScreens.LIVE, video.getPlayer().getCurrentVideo().getSourceUrl());
            assertEquals("CityNews 24/7", video.getPlayer().getCurrentVideo().getProperties().get("name"));

            // the 24/7 window closes at 23:59: by then the player says so, stops, and closes on "Close"
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(player.getString(R.string.dialog_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertFalse(video.isPlaying());
            // The negative button is the one the dialog closes on; the idle after the click runs
            // any work it posted on the main looper before finishing and the result are checked.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        }
    }
}
