/*
 * Drives the Traffic tab through the launcher against the local content server. Audio permissions,
 * a bindable CityNewsAudioService and a playable URL are all set up before Launcher.start. The
 * first test pages the tweet list by scrolling and checks the update time. It then toggles the
 * audio report with the control, reading the play state from the service and the icon from the
 * drawable's resource id. The second test serves a copied config with the report's key renamed,
 * starts other audio first, moves Robolectric's clock past the ad refresh and expects the tab's
 * banner ad.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.controller.TrafficReportFragment;
import com.prilano.greenradio.util.DataInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

import content.ContentServer;

/**
 * The Traffic tab: the stand-in's tweets (15, ten a page), the update time and the traffic audio
 * report of the config.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrafficTest {

    /**
     * Built on the server's fixed port; the URL the service plays must equal it exactly.
     */
    private static final String REPORT = "http://127.0.0.1:" + ContentServer.PORT + "/media/traffic-report.mp3";

    @Test
    public void trafficTabPagesTheTweetsAndPlaysTheReport() throws Exception {
        ContentServer server = ContentServer.start();
        AudioSetup.grantPermissions();
        CityNewsAudioService service = AudioSetup.bindableService();
        AudioSetup.playable(REPORT);
        try (Launcher launcher = Launcher.start(server)) {
            CityNewsActivity activity = launcher.activity;
            bottomItem(activity, "Traffic").performClick();
            launcher.waitFor("the first tweets", () -> launcher.visibleTexts()
                    .contains("Crash on the Harbour Street bridge northbound, one lane open. Use Mill Road if you can."));
            RecyclerView tweets = activity.findViewById(R.id.twitter_feed);
            // The first page holds ten tweets.
            assertEquals(10, tweets.getAdapter().getItemCount());
            String updated = ((TextView) activity.findViewById(R.id.update_time)).getText().toString();
            // The message argument is the actual text, so a failure shows it. The pattern wants
            // the LAST_UPDATED prefix followed by a time such as 10:21 PM or 09:41 am, whose
            // minute ends in 1.
            assertTrue(updated, updated.matches(TrafficReportFragment.LAST_UPDATED + "\\d\\d:\\d1 [aApP][mM]"));

            // scrolling to the end asks for the next page
            tweets.scrollBy(0, 100_000);
            // There are fifteen in all after the second page, so that page adds five.
            launcher.waitFor("the second page", () -> tweets.getAdapter().getItemCount() == 15);
            // A second scroll brings the newly appended last tweet into view.
            tweets.scrollBy(0, 100_000);
            launcher.waitFor("the last tweet", () -> launcher.visibleTexts().contains("Weekend outlook: quiet roads, sunny skies."));

            ImageView control = activity.findViewById(R.id.audio_control);
            control.performClick();
            // Both conditions must hold: the service is playing and the control is still on
            // screen.
            launcher.waitFor("the report to play", () -> service.isPlaying() && control.isShown());
            assertEquals(REPORT, service.getDataInfo().getUrl());
            // The control shows the pause icon while playing and switches back to the play icon
            // after the second click.
            assertEquals(R.drawable.radio_pause, shadowOf(control.getDrawable()).getCreatedFromResId());
            control.performClick();
            launcher.waitFor("the pause", () -> !service.isPlaying());
            assertEquals(R.drawable.radio_play, shadowOf(control.getDrawable()).getCreatedFromResId());
        }
    }

    /** The ad manager's clock is Robolectric's, so that the ad feed can come due for its refresh. */
    @Test
    @Config(instrumentedPackages = "com.prilano.advertising")
    public void withoutItsReportInTheConfigTheTabOpensWhileOtherAudioPlaysAndShowsTheRefreshedBanner() throws Exception {
        Path data = Files.createTempDirectory("content");
        // Copies the stub config and renames its "audio_traffic_weather" key to "audio_traffic".
        Files.writeString(data.resolve("config.json"), Files.readString(Paths.get("stubs", "content", "config.json"))
                .replace("\"audio_traffic_weather\"", "\"audio_traffic\""));
        // Uses the same port as the default, so URLs built from ContentServer.PORT still reach
        // this server.
        ContentServer server = ContentServer.start(ContentServer.PORT, data);
        AudioSetup.grantPermissions();
        CityNewsAudioService service = AudioSetup.bindableService();
        String forecast = "http://127.0.0.1:" + ContentServer.PORT + "/media/weekend-forecast.mp3";
        AudioSetup.playable(forecast);
        try (Launcher launcher = Launcher.start(server)) {
            // Other audio is already playing before the tab is opened.
            service.play(new DataInfo("test", forecast, "Sunny and mild for the long weekend", null));
            launcher.waitFor("the forecast to play", service::isPlaying);
            // the ad feed comes due for its refresh
            ShadowSystemClock.advanceBy(Duration.ofSeconds(900));
            bottomItem(launcher.activity, "Traffic").performClick();
            launcher.waitFor("the first tweets", () -> launcher.visibleTexts()
                    .contains("Crash on the Harbour Street bridge northbound, one lane open. Use Mill Road if you can."));
            ViewGroup banner = launcher.activity.findViewById(R.id.banner_ad_view_container);
            // The container receives exactly one ad view.
            launcher.waitFor("the banner", () -> banner.getChildCount() == 1);
        } finally {
            // The file is deleted before its directory, because the directory must be empty to be
            // removed.
            Files.delete(data.resolve("config.json"));
            Files.delete(data);
        }
    }

    /** The bottom bar's item with the given label. */
    static View bottomItem(CityNewsActivity activity, String label) {
        ViewGroup bar = activity.findViewById(R.id.bottomToolbar);
        // Each child is cast to TextView, so a child of another type fails the cast. If no label
        // matches, the loop ends in an AssertionError naming the label.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no bottom item " + label);
    }
}
