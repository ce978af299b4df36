/*
 * Follows a video post from the hub into the player. The share setup comes first, then the post is
 * found and tapped, and VideoPlayer is built from the intent the activity asked for. The test
 * checks that the catalog's video plays and that exactly one preroll ad request went out while
 * playback went on. It also checks that the share button opens a chooser aimed at one component,
 * with the post's title and page link, and leaves the player open.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.prilano.greenradio.controller.VideoPlayer;
import com.prilano.library.video.brightcove.BrightcoveExoPlayer;
import com.prilano.library.video.brightcove.ExtendedBrightcoveMediaController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoPlayerTest {

    @Test
    public void postPlaysFromTheCatalogPastItsAdRequestAndShares() throws Exception {
        try (Launcher launcher = VideoScreens.start()) {
            // Called before the player exists, so its setup is in place by the time the share
            // button is pressed.
            TopStoriesTest.shareApp(launcher);

            launcher.activity.getWindow().getDecorView().findViewWithTag("Video").performClick();
            VideoScreens.scrollTo(launcher, "Crews clear water main break downtown");
            VideoScreens.tap(launcher, "Crews clear water main break downtown");
            VideoPlayer player = VideoScreens.player(launcher);
            BrightcoveExoPlayer video = player.findViewById(R.id.player);

            // the catalog stand-in names the video; the preroll ad request goes out and no ad comes
            launcher.waitFor("the video to play", () -> video.isPlaying() && video.getCurrentPosition() > 0);
            assertEquals("Crews clear water main break downtown", video.getPlayer().getCurrentVideo().getProperties().get("name"));
            assertEquals(VideoScreens.CLIP, video.getPlayer().getCurrentVideo().getSourceUrl());
            List<AdsRequest> adRequests = video.getGoogleImaComponent().getCurrentAdsRequests();
            assertEquals(1, adRequests.size());
            String adTag = adRequests.get(0).getAdTagUrl();
            // The ad tag must carry both the ad unit path and this video's id.
            assertTrue(adTag, adTag.contains("iu=/1000/portalder/video/preroll") && adTag.contains("vid=6301000000101"));
            // Over a second of further progress shows playback went on after the ad request, with
            // no ad in between.
            int position = video.getCurrentPosition();
            launcher.waitFor("playback to go on", () -> video.getCurrentPosition() > position + 1000);
            assertTrue(video.isPlaying());

            ((ExtendedBrightcoveMediaController) video.getBrightcoveMediaController()).share.performClick();
            Intent chooser = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual share intent in EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(new ComponentName("com.example.messages", "com.example.messages.Share"), share.getComponent());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            // Both the title and the post's page link must be in the shared text.
            assertTrue(text, text.contains("Crews clear water main break downtown")
                    && text.contains("http://127.0.0.1:8631/video/6301000000101.html"));
            assertFalse(player.isFinishing());
        }
    }
}
