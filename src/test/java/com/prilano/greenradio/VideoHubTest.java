/*
 * Covers the video tab: its loading state, the modules and live streams it lists, where ads fall
 * among the rows, and how a live stream opens the player. The first test clicks the tab by its
 * tag, steps the looper a task at a time to catch the empty state, then uses VideoScreens to
 * scroll until modules show and to gather every row's text. The second serves a copy of the video
 * API file, with the other_livestreams key renamed, from a temporary directory. This shows the
 * live card and the modules still appear without that key.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.advertising.feed.v1.Ad;
import com.prilano.greenradio.controller.VideoPlayer;
import com.prilano.greenradio.view.video.adapter.ModuleRecyclerViewAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoHubTest {

    @Test
    public void videoTabShowsLiveStreamsAndModules() throws Exception {
        try (Launcher launcher = VideoScreens.start()) {
            launcher.activity.getWindow().getDecorView().findViewWithTag("Video").performClick();
            // step the main looper until the video tab is up: the shimmer shows while nothing has arrived
            for (int task = 0; task < 100 && launcher.activity.findViewById(R.id.videoModuleRecyclerView) == null; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            RecyclerView list = launcher.activity.findViewById(R.id.videoModuleRecyclerView);
            // The shimmer showing and an adapter with zero items together prove nothing has been
            // bound yet.
            assertTrue(launcher.activity.findViewById(R.id.shimmer_view_container).isShown());
            assertEquals(0, list.getAdapter().getItemCount());
            VideoScreens.scrollTo(launcher, "Most Watched");
            // the recommended sidebar's module comes last
            VideoScreens.scrollTo(launcher, "Latest Videos");
            // GONE, not merely hidden, once modules have arrived.
            assertEquals(View.GONE, launcher.activity.findViewById(R.id.shimmer_view_container).getVisibility());
            // Every adapter position is visited, so texts keeps scroll order and can hold the same
            // text more than once.
            List<String> texts = VideoScreens.scrollThrough(launcher, list);
            // the rows take the list's width
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup.MarginLayoutParams row = (ViewGroup.MarginLayoutParams) list.getChildAt(i).getLayoutParams();
                // Margins plus width must equal the list's width exactly, so a row that is
                // narrower or wider fails.
                assertEquals(list.getWidth(), row.leftMargin + list.getChildAt(i).getWidth() + row.rightMargin);
            }
            List<Integer> ads = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // The cast is needed because getItemAtPosition belongs to
                // ModuleRecyclerViewAdapter, not to RecyclerView.Adapter.
                if (((ModuleRecyclerViewAdapter) list.getAdapter()).getItemAtPosition(i) instanceof Ad) {
                    ads.add(i);
                }
            }
            // the ad feed's two video ads, from the second row on, every third
            assertEquals(List.of(1, 4), ads);
            // the 24/7 card and the live stream on now; the one later today is left out
            assertTrue(texts.toString(), texts.contains("CityNews 24/7"));
            assertTrue(texts.toString(), texts.contains("City Council Meeting"));
            // texts holds every row seen while scrolling, so its absence means it was never shown
            // at any position.
            assertFalse(texts.toString(), texts.contains("Evening Press Briefing"));
            // each module of the video page and recommended sidebars, its own first post under its title
            for (String[] module : new String[][]{
                    {"Most Watched", "Heat and humidity: what to expect this summer"},
                    {"Local", "Crews clear water main break downtown"},
                    {"Weather", "Your forecast: sun returns for the weekend"},
                    {"Latest Videos", "Crews clear water main break downtown"}}) {
                // indexOf takes the title's first occurrence, and the post must be among the four
                // texts after it; subList throws if the title is among the last four texts.
                int title = texts.indexOf(module[0]);
                assertTrue(module[0] + " in " + texts, title >= 0 && texts.subList(title, title + 5).contains(module[1]));
            }

            // the live stream on now opens in the player, live
            list.scrollToPosition(0);
            VideoScreens.tap(launcher, "City Council Meeting");
            Intent intent = VideoScreens.playerIntent(launcher);
            assertEquals("6301000000901", intent.getStringExtra(VideoPlayer.VIDEO_ID));
            assertEquals("Live: City Council Meeting", intent.getStringExtra(VideoPlayer.LIVE_TITLE));
            // The default of false means a missing extra fails too.
            assertTrue(intent.getBooleanExtra(VideoPlayer.IS_LIVE, false));
        }
    }

    @Test
    public void aScheduleWithoutOtherLiveStreamsStillShowsTheModules() throws Exception {
        // Only the key is renamed, so the app sees no other_livestreams while the rest of the file
        // stays the same.
        Path data = Files.createTempDirectory("content");
        Files.writeString(data.resolve("video-api.json"), Files.readString(Paths.get("stubs", "content", "video-api.json"))
                .replace("\"other_livestreams\":", "\"no_other_livestreams\":"));
        // Serves from the temporary directory on the app's fixed port.
        try (Launcher launcher = Launcher.start(ContentServer.start(ContentServer.PORT, data))) {
            launcher.activity.getWindow().getDecorView().findViewWithTag("Video").performClick();
            VideoScreens.scrollTo(launcher, "CityNews 24/7");
            VideoScreens.scrollTo(launcher, "Most Watched");
        } finally {
            // The file goes before its directory, since Files.delete refuses a directory that is
            // not empty.
            Files.delete(data.resolve("video-api.json"));
            Files.delete(data);
        }
    }
}
